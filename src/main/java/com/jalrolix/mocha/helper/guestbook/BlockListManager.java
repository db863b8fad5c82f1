package com.jalrolix.mocha.helper.guestbook;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.database.model.BlockNumber;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import c.f.b.log.Logger;

/**
 * The user's block list on the server: loaded once the account is ready, and changed one number
 * at a time (state 1 blocks, 0 unblocks). Requests are signed like the app's other calls
 * (msisdn, timestamp, security = SecurityHelper.encrypt(msisdn + token + timestamp, token)).
 */
public class BlockListManager {
    private static final String TAG = "BlockListManager";
    static final String PATH_GET = "/ReengBackendBiz/block/getList";
    static final String PATH_SET = "/ReengBackendBiz/block/setList";
    static final String PATH_FOLLOW_DETAIL = "/ReengBackendBiz/follow/getDetail";
    static final String PATH_FOLLOW_REQUEST = "/ReengBackendBiz/follow/request";
    /** BlockCallback.onError: no network. */
    public static final int ERROR_NO_NETWORK = -2;
    /** BlockCallback.onError: the request failed. */
    public static final int ERROR_REQUEST = -1;
    private static BlockListManager instance;
    private final ApplicationController application;
    private final Set<String> blocked = Collections.synchronizedSet(new LinkedHashSet<String>());

    /** The server's answer to a change of the list (its JSON, "code" 200 on success). */
    public interface BlockCallback {
        void onError(int errorCode);

        void onSuccess(String response);
    }

    /**
     * The follow state between the user and a number (0 none, 1 following, 2 followed by them,
     * 3 friends) with the id of the pending request, or the error code. Screens take these under
     * different names: onSuccess goes on to onFriendRequestSuccess, onFailure to onError and on to
     * onFriendRequestError, unless a screen takes one itself.
     */
    public interface FriendRequestCallback {
        default void onSuccess(int followStatus, String followRequestId) {
            onFriendRequestSuccess(followStatus, followRequestId);
        }

        default void onFriendRequestSuccess(int followStatus, String followRequestId) {
        }

        default void onFailure(int errorCode) {
            onError(errorCode);
        }

        default void onError(int errorCode) {
            onFriendRequestError(errorCode);
        }

        default void onFriendRequestError(int errorCode) {
        }
    }

    /** A number's profile as the server knows it (null when it is no app user), or the error code. */
    public interface SyncCallback {
        void onSyncFailed(int code);

        void onSyncSuccess(ArrayList<Contact> contacts);
    }

    public interface ProfileInfoCallback {
        void onError(int errorCode);

        void onSuccess(Contact contact);
    }

    private BlockListManager(ApplicationController application) {
        this.application = application;
    }

    public static synchronized BlockListManager getInstance(Context context) {
        if (instance == null) instance = new BlockListManager((ApplicationController) context.getApplicationContext());
        return instance;
    }

    /** The numbers blocked as the server last told. */
    public ArrayList<String> getBlockedNumbers() {
        synchronized (blocked) {
            return new ArrayList<>(blocked);
        }
    }

    private Map<String, String> signedParams() {
        AccountBusiness account = application.getAccountBusiness();
        String msisdn = account.getMsisdn();
        String token = account.getToken();
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("msisdn", msisdn);
        params.put("timestamp", timestamp);
        params.put("security", SecurityHelper.encrypt(application, msisdn + token + timestamp, token));
        return params;
    }

    private String url(String path) {
        return PreferenceHelper.getInstance(application).getDomain() + path;
    }

    /** The follow state with a number ({"code":200,"status":n,"requestId":"..."}). */
    public void getFollowDetail(String number, FriendRequestCallback callback) {
        Map<String, String> params = signedParams();
        params.put("friend", number == null ? "" : number);
        follow(PATH_FOLLOW_DETAIL, params, callback);
    }

    /**
     * Sends a follow action (type 1 follow or unfollow, by the current status) to a number, with the
     * status and request id the screen holds; the server answers with the new state.
     */
    public void requestFollow(String number, String name, int type, int followStatus, String followRequestId,
                              FriendRequestCallback callback) {
        Map<String, String> params = signedParams();
        params.put("friend", number == null ? "" : number);
        params.put("name", name == null ? "" : name);
        params.put("type", String.valueOf(type));
        params.put("status", String.valueOf(followStatus));
        params.put("requestId", followRequestId == null ? "" : followRequestId);
        follow(PATH_FOLLOW_REQUEST, params, callback);
    }

    private void follow(String path, final Map<String, String> params, final FriendRequestCallback callback) {
        if (!NetworkHelper.isConnectInternet(application)) {
            callback.onFailure(ERROR_NO_NETWORK);
            return;
        }
        final String token = application.getAccountBusiness().getToken();
        StringRequest request = new StringRequest(Request.Method.POST, url(path),
                response -> {
                    try {
                        JSONObject json = new JSONObject(SecurityHelper.decrypt(response, token));
                        int code = json.optInt("code");
                        if (code != 200) {
                            callback.onFailure(code);
                            return;
                        }
                        callback.onSuccess(json.optInt("status", -1), json.optString("requestId", null));
                    } catch (Exception e) {
                        callback.onFailure(ERROR_REQUEST);
                    }
                },
                error -> callback.onFailure(error.networkResponse != null ? error.networkResponse.statusCode : ERROR_REQUEST)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueueHelper.getInstance(application).addRequest(request, TAG, false);
    }

    /** Asks the server which of the phone book's numbers use the app; hands on their profiles. */
    public void requestSyncContact(final SyncCallback callback) {
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<Contact> contacts = application.getContactBusiness2().getContacts();
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (!TextUtils.isEmpty(contact.getJidNumber())) numbers.add(contact.getJidNumber());
            }
        }
        ContactRequestHelper.getInstance(application).requestNumberInfo(numbers, new ContactRequestHelper.NumberInfoListener() {
            @Override
            public void onError(int errorCode) {
                callback.onSyncFailed(errorCode);
            }

            @Override
            public void onResponse(ArrayList<Contact> users) {
                callback.onSyncSuccess(users);
            }
        });
    }

    /** A number's profile (name, state, profile pictures) from the server; null when it is no app user. */
    public void getContactInfoFromNumber(String number, final ProfileInfoCallback callback) {
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(number);
        ContactRequestHelper.getInstance(application).requestNumberInfo(numbers, new ContactRequestHelper.NumberInfoListener() {
            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }

            @Override
            public void onResponse(ArrayList<Contact> contacts) {
                Contact contact = contacts == null || contacts.isEmpty() ? null : contacts.get(0);
                if (contact != null && contact.getImageProfile() == null) contact.setImageProfile(new ArrayList<>());
                callback.onSuccess(contact);
            }
        });
    }

    /** Reads the list from the server ({"code":200,"numbers":[...]}). */
    public void loadBlockList() {
        if (TextUtils.isEmpty(application.getAccountBusiness().getToken())) return;
        final Map<String, String> params = signedParams();
        StringRequest request = new StringRequest(Request.Method.POST, url(PATH_GET),
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.optInt("code") != 200) return;
                        JSONArray numbers = json.optJSONArray("numbers");
                        synchronized (blocked) {
                            blocked.clear();
                            for (int i = 0; numbers != null && i < numbers.length(); i++) {
                                String number = numbers.getString(i);
                                blocked.add(number);
                                // The screens read the blocks from the block business: it takes those the server kept.
                                if (!application.getBlockContactBusiness().isBlockNumber(number)) {
                                    application.getBlockContactBusiness().addBlockNumber(new BlockNumber(number, 0));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger.error(TAG, "loadBlockList", e);
                    }
                },
                error -> Logger.warn(TAG, "loadBlockList: " + error)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueueHelper.getInstance(application).addRequest(request, TAG, false);
    }

    /** Sends the numbers with their new states; the list here follows once the server agrees. */
    public void updateBlockList(final ArrayList<BlockNumber> numbers, final BlockCallback callback) {
        if (!NetworkHelper.isConnectInternet(application)) {
            callback.onError(ERROR_NO_NETWORK);
            return;
        }
        JSONArray list = new JSONArray();
        try {
            for (BlockNumber n : numbers) {
                list.put(new JSONObject().put("msisdn", n.getNumber()).put("state", n.getState()));
            }
        } catch (JSONException e) {
            callback.onError(ERROR_REQUEST);
            return;
        }
        final Map<String, String> params = signedParams();
        params.put("list", list.toString());
        StringRequest request = new StringRequest(Request.Method.POST, url(PATH_SET),
                response -> {
                    try {
                        if (new JSONObject(response).optInt("code") == 200) {
                            for (BlockNumber n : numbers) {
                                if (n.getState() == 1) blocked.add(n.getNumber());
                                else blocked.remove(n.getNumber());
                            }
                        }
                    } catch (JSONException e) {
                        Logger.warn(TAG, "updateBlockList answer: " + response);
                    }
                    callback.onSuccess(response);
                },
                error -> callback.onError(error.networkResponse != null ? error.networkResponse.statusCode : ERROR_REQUEST)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueueHelper.getInstance(application).addRequest(request, TAG, false);
    }
}
