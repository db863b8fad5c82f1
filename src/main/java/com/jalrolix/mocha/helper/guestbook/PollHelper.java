/*
 * Handles polls inside group chat threads. It sends signed requests to create a poll, vote, add
 * options, read a poll and change its status, then parses each JSON reply into a Poll. Polls are
 * held in a memory map backed by the poll table. Older calls go through the Volley queue and
 * report to a PollListener; newer calls use the BaseApi request builder and report to an
 * ApiCallback. Successful replies are stored either by replacing the stored poll (savePollLocally)
 * or by merging into it (saveAndRefreshPoll), after which the chat thread is refreshed. The helper
 * also builds the display text for vote, pin, unpin, push-to-top and close events.
 */
package com.jalrolix.mocha.helper.guestbook;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import common.core.base.data.remote.ApiCallback;
import core.framework.base.app.network.BaseApi;
import common.core.base.data.remote.http.HttpCallback;
import core.framework.base.network.http.request.HttpRequest;
import app.database.message.PollDao;
import c.f.b.log.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.database.model.ReengAccount;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.PushNotification;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process, built lazily by getInstance. The parent BaseApi supplies the
 * application field and the post, get, getDomainFile and getReengAccount members that the
 * builder-based requests use.
 */
public class PollHelper extends BaseApi {
    private static final String TAG = "i";
    /**
     * Set once, inside the synchronized getInstance, from the first ApplicationController passed
     * in.
     */
    private static PollHelper instance;
    private ApplicationController controller;
    private AccountBusiness userBusiness;
    private Resources resources;
    /**
     * The most recent database lookup started by getPollLocal. When another cache miss happens,
     * this task is cancelled before a new one starts, so only the latest requested poll finishes
     * loading and refreshes its thread.
     */
    private LocalPollTask pendingLocalTask;

    /**
     * Keyed by poll id. Entries are added after a successful DB write or a DB read, from both
     * background threads and the main thread, so each access holds the map's lock.
     */
    private Map<String, Poll> pollCache;

    /**
     * Result sink for the Volley-based calls. onError receives -1 when the account is invalid, the
     * device is offline or the transport fails. Otherwise it receives the server's code, or
     * whatever code had been read before a parse exception.
     */
    public interface PollListener {
        void onSuccess(Poll poll);
        void onError(int errorCode);
    }

    /**
     * Account business and resources are read once here and reused by every request and text
     * builder. The poll map is wrapped as a synchronized map so that single get and put calls are
     * atomic; compound steps in saveAndRefreshPoll lock the map explicitly.
     */
    private PollHelper(ApplicationController app) {
        super(app);
        this.controller = app;
        this.userBusiness = controller.getAccountBusiness();
        this.resources = controller.getResources();
        this.pollCache = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Builds a phrase naming voters, where total is the full vote count and msidnList may hold
     * fewer numbers than that. For example, with [A, B] and total 5 the result is "A, B and 3
     * others"; [A, B] with total 2 gives "A and B"; [A] with total 2 gives "A and 1 other"; total
     * 1 gives just "A". An empty list or a total of zero or less gives "".
     */
    private String joinNamesWithCount(ArrayList<String> msidnList, int total) {
        if (total <= 0 || msidnList.size() <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Only the leading name is capitalized, so the current user appears as the capitalized
        // "you" string at the start and in lower case in second place.
        sb.append(getDisplayName(msidnList.get(0), true));
        if (total >= 2) {
            if (msidnList.size() > 1) {
                String name2 = getDisplayName(msidnList.get(1), false);
                if (total == 2) {
                    sb.append(" ").append(resources.getString(R.string.text_and)).append(" ").append(name2);
                } else {
                    // Two names are shown, so the remaining count is total minus 2, and the
                    // singular "other" string is used only when exactly one voter is left.
                    int remainder = total - 2;
                    sb.append(", ").append(name2)
                            .append(" ").append(resources.getString(R.string.text_and))
                            .append(" ").append(remainder).append(" ");
                    if (remainder == 1) {
                        sb.append(resources.getString(R.string.onmedia_other));
                    } else {
                        sb.append(resources.getString(R.string.onmedia_others));
                    }
                }
            } else {
                // Only one number is known even though the total is at least 2, so every voter
                // after the first is counted: total minus 1.
                int remainder = total - 1;
                sb.append(" ").append(resources.getString(R.string.text_and)).append(" ").append(remainder)
                        .append(" ");
                if (remainder == 1) {
                    sb.append(resources.getString(R.string.onmedia_other));
                } else {
                    sb.append(resources.getString(R.string.onmedia_others));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Joins option titles in list order with ", ". For example, Red, Blue, Green gives "Red, Blue,
     * Green"; a null or empty list gives "".
     */
    private String joinOptionTexts(ArrayList<PollOption> options) {
        if (options == null || options.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(options.get(0).getTitle());
        int size = options.size();
        if (size > 1) {
            for (int i = 1; i < size; i++) {
                sb.append(", ").append(options.get(i).getTitle());
            }
        }
        return sb.toString();
    }

    /**
     * The class lock keeps two first calls from building two helpers. Any app argument passed
     * after the first call is ignored.
     */
    public static synchronized PollHelper getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new PollHelper(app);
        }
        return instance;
    }

    /**
     * Turns a list of ids into JSON array text, so [a, b] becomes ["a","b"]. A null or empty list
     * gives "" rather than "[]". That same text goes into both the signed string and the request
     * parameter, so the two always agree.
     */
    private String toJsonArray(ArrayList<String> list) {
        if (list == null || list.isEmpty()) return "";
        JSONArray array = new JSONArray();
        for (String item : list) {
            array.put(item);
        }
        return array.toString();
    }

    /**
     * Resolves a number to a display name in this order: the current user's own number maps to the
     * "you" string (lower-cased when capitalize is false), then a saved contact's name, then a
     * stranger's name if it is non-empty, and otherwise the number itself.
     */
    private String getDisplayName(String msisdn, boolean capitalize) {
        if (msisdn.equals(userBusiness.getMsisdn())) {
            return capitalize ? resources.getString(R.string.you) : resources.getString(R.string.you).toLowerCase();
        }
        Contact contact = controller.getContactBusiness().getContact(msisdn);
        if (contact != null) {
            return contact.getName();
        }
        StrangerInfo strangerInfo = controller.getContactBusiness().getStranger(msisdn);
        if (strangerInfo != null && !TextUtils.isEmpty(strangerInfo.getName())) {
            return strangerInfo.getName();
        }
        return msisdn;
    }

    /**
     * Reads "selected" as an array of objects, each carrying an optionId. A missing or empty array
     * yields an empty list, and a missing optionId yields "". An element that is not an object
     * throws JSONException to the caller.
     */
    private ArrayList<String> parseSelectedOptionIds(JSONObject jsonObject) throws JSONException {
        JSONArray selectedArray = jsonObject.optJSONArray("selected");
        ArrayList<String> selectedOptions = new ArrayList<>();
        if (selectedArray != null && selectedArray.length() > 0) {
            for (int i = 0, size = selectedArray.length(); i < size; i++) {
                JSONObject item = selectedArray.getJSONObject(i);
                selectedOptions.add(item.optString("optionId"));
            }
        }
        return selectedOptions;
    }

    /**
     * Maps a reply's data object onto a Poll. When a field is missing, the defaults are: choice 1,
     * anonymous 0, enableAddVote 0, expireAt 0, and pin and close -1, which keeps "absent"
     * distinct from 0 and 1. Options are parsed one by one by PollOption.fromJson and added in
     * array order.
     */
    private Poll parsePoll(JSONObject data) throws JSONException {
        Poll poll = new Poll();
        poll.setId(data.optString("id", ""));
        poll.setTitle(data.optString("title", ""));
        poll.setCreator(data.optString("creator", ""));
        poll.setChoice(data.optInt("choice", 1));
        poll.setAnonymous(data.optInt("anonymous", 0));
        poll.setEnableAddVote(data.optInt("enableAddVote", 0));
        // A missing createdAt takes the parse time. Once the poll has been written back through
        // pollToJson, the stored JSON carries that value, so later re-parses keep it.
        poll.setCreatedAt(data.optLong("createdAt", System.currentTimeMillis()));
        poll.setExpireAt(data.optLong("expireAt", 0));
        poll.setSelectedOptionIds(parseSelectedOptionIds(data));
        poll.setPin(data.optInt("pin", -1));
        poll.setClose(data.optInt("close", -1));
        JSONArray optionArray = data.optJSONArray("options");
        if (optionArray != null && optionArray.length() > 0) {
            for (int i = 0, size = optionArray.length(); i < size; i++) {
                JSONObject item = optionArray.getJSONObject(i);
                PollOption pollOption = new PollOption();
                pollOption.fromJson(item);
                poll.addOption(pollOption);
            }
        }
        return poll;
    }

    /**
     * Vote through the Volley queue. It fails fast with -1 when the account is invalid or there is
     * no network. On a 200 reply that carries data, the reply is merged into the stored poll (vote
     * mode, not add mode) and the parsed reply poll, not the merged one, goes to the listener.
     */
    public void votePollViaVolley(String pollId, ArrayList<String> newOptionIds, ArrayList<String> optionOldIds, final PollListener listener, int threadId) {
        if (!userBusiness.isValidAccount() || !NetworkHelper.isConnected(controller)) {
            listener.onError(-1);
            return;
        }
        String url = PreferenceHelper.getInstance(controller).getUrl(AppConstants.UrlType.POLL_VOTE);
        Logger.debug(TAG, "votePoll url: " + url);
        // Request method 1 is Volley's POST. The parameters are built in getParams, which Volley
        // calls when the request is sent, so the timestamp and signature reflect send time rather
        // than enqueue time.
        StringRequest request = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: votePoll: " + response);
                        // Starts at -1 so that a reply which is not JSON reports -1. Once the
                        // reply parses, a missing code reads as 0 through optInt.
                        int code = -1;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.optInt("code");
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (code == 200 && data != null) {
                                // The merge-save runs on the thread pool and finishes after the
                                // listener has already been told of success; its refresh of
                                // threadId comes later on the main thread.
                                Poll poll = parsePoll(data);
                                // Save to cache/DB
                                saveAndRefreshPoll(poll.getId(), data.toString(), threadId, controller.getAccountBusiness().getMsisdn(), false);
                                // Notify business/UI
                                listener.onSuccess(poll);
                            } else {
                                listener.onError(code);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            listener.onError(code);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.error(TAG, "Error:", volleyError);
                        listener.onError(-1);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long time = TimeHelper.getCurrentTime();
                String optionNewIdStr = toJsonArray(newOptionIds);
                String optionOldIdStr = toJsonArray(optionOldIds);
                // The signed string is the plain concatenation, with no separators, of msisdn,
                // pollId, new ids, old ids, token and time. The token is also the encryption key.
                // The same values are sent as separate parameters so the server can rebuild the
                // string, so any change to the order here must match the server.
                String raw = userBusiness.getMsisdn() + pollId + optionNewIdStr + optionOldIdStr + userBusiness.getToken() + time;
                String security = SecurityHelper.encrypt(controller, raw, userBusiness.getToken());
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", userBusiness.getMsisdn());
                params.put("pollId", pollId);
                params.put("optionNewIds", optionNewIdStr);
                params.put("optionOldIds", optionOldIdStr);
                params.put("timestamp", String.valueOf(time));
                params.put("security", security);
                return params;
            }
        };
        // Queued under the helper's tag, shared by every Volley request in this class.
        RequestQueueHelper.getInstance(controller).addRequest(request, TAG, false);
    }

    /**
     * Vote through the builder API. The id lists are serialized with Gson, which gives "[]" for an
     * empty list, unlike toJsonArray's "". The signed string adds the client type and revision
     * before the token, and the time comes from System.currentTimeMillis instead of TimeHelper.
     */
    public void votePollV2(final String pollId, final ArrayList<String> newOptionIds, final ArrayList<String> oldOptionIds, final ApiCallback<Poll> callback, int threadId) {
        String timeStampStr = String.valueOf(System.currentTimeMillis());
        // Base server address; the endpoint path is appended to it below.
        String ipServerFile = getDomainFile();
        ReengAccount accountInfo = getReengAccount();

        String optionNewIdStr = ApplicationController.getInstance().getGson().toJson(newOptionIds);
        String optionOldIdStr = ApplicationController.getInstance().getGson().toJson(oldOptionIds);
        String raw = accountInfo.getMsisdn() + pollId + optionNewIdStr + optionOldIdStr + "Android" +
                AppConstants.REVISION + accountInfo.getToken() + timeStampStr;
        String security = SecurityHelper.encrypt(application, raw, accountInfo.getToken());
        HttpRequest.RequestBuilder requestBuilder = post(ipServerFile + "/ReengBackendBiz/poll/vote/v2");
        requestBuilder.addParam("msisdn", accountInfo.getMsisdn());
        requestBuilder.addParam("pollId", pollId);
        requestBuilder.addParam("optionNewIds", optionNewIdStr);
        requestBuilder.addParam("optionOldIds", optionOldIdStr);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("timestamp", timeStampStr);
        requestBuilder.addParam("security", security);
        requestBuilder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code"); // code = 200: success
                JSONObject data = jsonObject.optJSONObject("data");
                // On success the reply is merged into the stored poll in vote mode, and the
                // refresh targets the caller's threadId.
                if (code == 200 && data != null) {
                    Poll poll = parsePoll(data);
                    saveAndRefreshPoll(poll.getId(), data.toString(), threadId, controller.getAccountBusiness().getMsisdn(), false);
                    callback.onSuccess("", poll);
                } else {
                    // A missing code reads as 0 and is reported as "", while any other failing
                    // code is passed on as text. For example, code 415 gives "415", and code 200
                    // with no data gives "200".
                    if (code != 0 && callback != null) {
                        callback.onError(String.valueOf(code));
                    } else if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onCompleted() {
                // The interface's default handling runs first, then the caller's completion hook,
                // if a callback was given.
                HttpCallback.super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Transport failures pass the builder's message straight through to the callback.
                HttpCallback.super.onFailure(errorMessage);
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
        requestBuilder.execute();
    }

    /**
     * Adds options to an existing poll. The lists are sent as "options" and "newOptions", and
     * groupId sits after pollId in the signed string. The reply is merged in add mode, so its
     * options are appended to the stored poll instead of replacing its vote state.
     */
    public void addPollOptions(String groupId, String pollId, ArrayList<String> options, ArrayList<String> options2, final ApiCallback<Poll> callback) {
        String timeStampStr = String.valueOf(System.currentTimeMillis());
        String ipServerFile = getDomainFile();
        ReengAccount accountInfo = getReengAccount();
        String optionStr = application.getGson().toJson(options);
        String options2Str = application.getGson().toJson(options2);
        String raw = accountInfo.getMsisdn() + pollId + groupId + optionStr + options2Str + "Android" +
                AppConstants.REVISION + accountInfo.getToken() + timeStampStr;
        String security = SecurityHelper.encrypt(application, raw, accountInfo.getToken());
        HttpRequest.RequestBuilder requestBuilder = post(ipServerFile + "/ReengBackendBiz/poll/addMore/V2");
        requestBuilder.addParam("msisdn", accountInfo.getMsisdn());
        requestBuilder.addParam("pollId", pollId);
        requestBuilder.addParam("groupId", groupId);
        requestBuilder.addParam("options", optionStr);
        requestBuilder.addParam("newOptions", options2Str);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("timestamp", timeStampStr);
        requestBuilder.addParam("security", security);
        requestBuilder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                JSONObject data = jsonObject.optJSONObject("data");
                if (code == 200 && data != null) {
                    Poll poll = parsePoll(data);
                    // Add mode with thread id -1: the refresh after saving is given -1 and not a
                    // real thread id.
                    saveAndRefreshPoll(poll.getId(), data.toString(), -1, controller.getAccountBusiness().getMsisdn(), true);
                    callback.onSuccess("", poll);
                } else {
                    if (code != 0 && callback != null) {
                        callback.onError(String.valueOf(code));
                    } else {
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {
                HttpCallback.super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                HttpCallback.super.onFailure(errorMessage);
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
        requestBuilder.execute();
    }

    /**
     * Reverse of parsePoll: it writes the same keys that parsePoll reads, so a stored poll parses
     * back to the same field values. Options and selected ids are left out when their lists are
     * empty, and parsePoll reads that back as empty lists. Both lists must be non-null, since
     * size() is called on them.
     */
    public String pollToJson(Poll poll) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", poll.getId());
        json.put("title", poll.getTitle());
        json.put("creator", poll.getCreator());
        json.put("choice", poll.getChoice());
        json.put("anonymous", poll.getAnonymous());
        json.put("createdAt", poll.getCreatedAt());
        json.put("expireAt", poll.getExpireAt());
        json.put("enableAddVote", poll.getEnableAddVote());
        json.put("pin", poll.getPin());
        json.put("close", poll.getClose());

        ArrayList<PollOption> options = poll.getOptions();
        if (options.size() > 0) {
            JSONArray optionsArray = new JSONArray();
            for (int i = 0; i < options.size(); i++) {
                PollOption option = options.get(i);
                JSONObject optionJson = option.toJson();
                optionsArray.put(optionJson);
            }
            json.put("options", optionsArray);
        }

        ArrayList<String> selected = poll.getSelectedOptionIds();
        if (selected.size() > 0) {
            JSONArray selectedArray = new JSONArray();
            for (int i = 0; i < selected.size(); i++) {
                JSONObject selectedJson = new JSONObject();
                // Each selected id is wrapped as an object with an optionId, the shape that
                // parseSelectedOptionIds expects.
                selectedJson.put("optionId", selected.get(i));
                selectedArray.put(selectedJson);
            }
            json.put("selected", selectedArray);
        }
        return json.toString();
    }

    /**
     * Creates a poll through the Volley queue. Unlike the vote call, the reply is only parsed and
     * passed to the listener, not stored locally.
     */
    public void createPollViaVolley(String groupId, String title, ArrayList<String> options, int choice, final PollListener listener) {
        if (!userBusiness.isValidAccount() || !NetworkHelper.isConnected(controller)) {
            listener.onError(-1);
            return;
        }
        String url = PreferenceHelper.getInstance(controller).getUrl(AppConstants.UrlType.POLL_CREATE);
        Logger.debug(TAG, "createPoll url: " + url);
        StringRequest request = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: createPoll: " + response);
                        int code = -1;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.optInt("code");
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (code == 200 && data != null) {
                                Poll poll = parsePoll(data);
                                listener.onSuccess(poll);
                            } else {
                                listener.onError(code);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            listener.onError(code);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.error(TAG, "Error:", volleyError);
                        listener.onError(-1);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                long time = TimeHelper.getCurrentTime();
                String optionStr = toJsonArray(options);

                // Signed as msisdn, title, choice, groupId, option texts, token, time, in that
                // order; the same values are sent as parameters.
                String raw = userBusiness.getMsisdn() + title + choice + groupId + optionStr + userBusiness.getToken() + time;
                String security = SecurityHelper.encrypt(controller, raw, userBusiness.getToken());
                Map<String, String> params = new HashMap<>();
                params.put("msisdn", userBusiness.getMsisdn());
                params.put("title", title);
                params.put("choice", String.valueOf(choice));
                params.put("groupId", groupId);
                params.put("options", optionStr);
                params.put("timestamp", String.valueOf(time));
                params.put("security", security);
                return params;
            }
        };
        RequestQueueHelper.getInstance(controller).addRequest(request, TAG, false);
    }

    /**
     * Creates a poll in the thread whose server id becomes groupId. choice, anonymous,
     * enableAddVote and expireAt arrive as strings and are signed in this order after the title.
     * pin is sent as a parameter but is not part of the signed string.
     */
    public void createPollV2(ThreadMessage message, String title, ArrayList<String> options, String choice, String anonymous, String enableAddVote, String expireAt, int pin, final ApiCallback<Poll> callback) {
        String roomId = message.getServerId();
        String timeStampStr = String.valueOf(System.currentTimeMillis());
        String ipServerFile = getDomainFile();
        ReengAccount accountInfo = getReengAccount();
        String optionNewIdStr = application.getGson().toJson(options);
        String raw = accountInfo.getMsisdn() + roomId + title + anonymous + enableAddVote + expireAt
                + choice + optionNewIdStr + "Android" + AppConstants.REVISION + accountInfo.getToken() + timeStampStr;
        String security = SecurityHelper.encrypt(application, raw, accountInfo.getToken());
        HttpRequest.RequestBuilder requestBuilder = post(ipServerFile + "/ReengBackendBiz/poll/create/v2");
        requestBuilder.addParam("msisdn", accountInfo.getMsisdn());
        requestBuilder.addParam("groupId", roomId);
        requestBuilder.addParam("title", title);
        requestBuilder.addParam("anonymous", anonymous);
        requestBuilder.addParam("enableAddVote", enableAddVote);
        requestBuilder.addParam("expireAt", expireAt);
        requestBuilder.addParam("choice", choice);
        requestBuilder.addParam("options", optionNewIdStr);
        requestBuilder.addParam("pin", String.valueOf(pin));
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("timestamp", timeStampStr);
        requestBuilder.addParam("security", security);
        requestBuilder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.debug(TAG, "onResponse: createPoll: " + response);
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                JSONObject data = jsonObject.optJSONObject("data");
                if (code == 200 && data != null) {
                    Poll poll = parsePoll(data);
                    // The created poll replaces any stored copy instead of being merged, with
                    // refresh thread id -1.
                    savePollLocally(poll.getId(), data.toString(), -1);
                    // update the local pinned message
                    if (pin == 1) {
                        PushNotification pushNotification = new PushNotification();
                        pushNotification.setTitle(poll.getTitle());
                        pushNotification.setCreator(poll.getCreator());
                        pushNotification.setTarget(poll.getId());
                        pushNotification.setType(PushNotification.NotificationType.TYPE_VOTE.VALUE);
                        message.setPinMessage(pushNotification);
                        controller.getMessageBusiness().updateThreadMessage(message);
                    } else if (pin == 0) {
                        // Unpin only clears the thread's pin when that pin targets this poll, so a
                        // pin belonging to another poll survives.
                        if (message.getPinMessage() != null && poll.getId().equals(message.getPinMessage().getTarget())) {
                            // unpin local
                            message.setPinMessage("");
                            controller.getMessageBusiness().updateThreadMessage(message);
                        }
                    }
                    callback.onSuccess("", poll);
                } else {
                    if (code != 0 && callback != null) {
                        callback.onError(String.valueOf(code));
                    } else if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onCompleted() {
                HttpCallback.super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                HttpCallback.super.onFailure(errorMessage);
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
        requestBuilder.execute();
    }

    /**
     * Reads one poll by GET, signed only over msisdn, pollId, client type, revision, token and
     * time. The callback may be null; the fallbacks in this class pass null. Any non-200 reply, or
     * one without data, reports "".
     */
    public void getPollById(String pollId, ApiCallback<Poll> callback, int threadId) {
        String timeStampStr = String.valueOf(System.currentTimeMillis());
        String ipServerFile = getDomainFile();
        ReengAccount accountInfo = getReengAccount();
        String raw = accountInfo.getMsisdn() + pollId + "Android" + AppConstants.REVISION + accountInfo.getToken() + timeStampStr;
        String security = SecurityHelper.encrypt(application, raw, accountInfo.getToken());

        HttpRequest.RequestBuilder requestBuilder = get(ipServerFile + "/ReengBackendBiz/poll/find/byId/v2");
        requestBuilder.addParam("msisdn", accountInfo.getMsisdn());
        requestBuilder.addParam("pollId", pollId);
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("timestamp", timeStampStr);
        requestBuilder.addParam("security", security);
        requestBuilder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code"); // code = 200: success
                JSONObject data = jsonObject.optJSONObject("data");
                if (code == 200 && data != null) {
                    Poll poll = parsePoll(data);
                    // The server copy replaces the stored one, and the given thread is refreshed
                    // once the write succeeds.
                    savePollLocally(poll.getId(), data.toString(), threadId);
                    if (callback != null) {
                        callback.onSuccess("", poll);
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onCompleted() {
                HttpCallback.super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                HttpCallback.super.onFailure(errorMessage);
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
        requestBuilder.execute();
    }

    /**
     * Builds the chat line for a poll event. If the poll has no options, the line is an un-vote
     * message. If isActionAddVote is set, it lists every option title. For a single-choice poll it
     * names the voters of the first option. For a multi-choice poll it lists every option title
     * after the sender.
     */
    public String getPollMessageContent(Poll poll, String senderMsisdn, boolean isSelf, boolean isActionAddVote) {
        Logger.debug(TAG, "getContentMessageActionPoll: " + poll.toString());
        // The current user is always shown with the capitalized "you" string, even in an anonymous
        // poll.
        String senderName = isSelf ? resources.getString(R.string.you) : getDisplayName(senderMsisdn, true);
        String content;
        if (poll.getOptions() != null && !poll.getOptions().isEmpty()) {
            if (isActionAddVote) {
                ArrayList<PollOption> options = poll.getOptions();
                StringBuilder textOption = new StringBuilder();
                boolean isMultipleChoice = false;
                // The ", " separator is appended only between titles, so isMultipleChoice becomes
                // true only when there are two or more options. For example, [Tea] uses the
                // single-item template with "Tea", while [Tea, Coffee] uses the multi-item
                // template with "Tea, Coffee".
                for (int i = 0; i < options.size(); i++) {
                    textOption.append(options.get(i).getTitle());
                    if (options.size() > 1 && i < options.size() - 1) {
                        textOption.append(", ");
                        isMultipleChoice = true;
                    }
                }
                if (isSelf) {
                    if (!isMultipleChoice) {
                        content = String.format(resources.getString(R.string.poll_msg_add_item_vote), resources.getString(R.string.you), textOption.toString());
                    } else {
                        content = String.format(resources.getString(R.string.poll_msg_add_multi_item_vote), resources.getString(R.string.you), textOption.toString());
                    }
                } else {
                    // Only anonymous == 0 shows the sender's name; every other value shows the
                    // anonymous label.
                    if (poll.getAnonymous() == 0) {
                        if (!isMultipleChoice) {
                            content = String.format(resources.getString(R.string.poll_msg_add_item_vote), senderName, textOption.toString());
                        } else {
                            content = String.format(resources.getString(R.string.poll_msg_add_multi_item_vote), senderName, textOption.toString());
                        }
                    } else {
                        if (!isMultipleChoice) {
                            content = String.format(resources.getString(R.string.poll_msg_add_item_vote), resources.getString(R.string.poll_anonymous), textOption.toString());
                        } else {
                            content = String.format(resources.getString(R.string.poll_msg_add_multi_item_vote), resources.getString(R.string.poll_anonymous), textOption.toString());
                        }
                    }
                }
            } else {
                // In single-choice mode only the first option is used. For other senders, the
                // names come from that option's voters and vote count: voters [x, y] with count 4
                // read as "X, Y and 2 others".
                if (poll.getChoice() == 1) {
                    PollOption pollOption = poll.getOptions().get(0);
                    // Append the option text to the message
                    if (isSelf) {
                        content = String.format(resources.getString(R.string.poll_msg_content), resources.getString(R.string.you), pollOption.getTitle());
                    } else {
                        ArrayList<String> voteOfOptionMsgList = pollOption.getVoters();
                        int pollOptionNumberVoted = pollOption.getVoteCount();

                        if (poll.getAnonymous() == 0) {
                            content = String.format(resources.getString(R.string.poll_msg_content), joinNamesWithCount(voteOfOptionMsgList, pollOptionNumberVoted), pollOption.getTitle());
                        } else {
                            content = String.format(resources.getString(R.string.poll_msg_content), resources.getString(R.string.poll_anonymous), pollOption.getTitle());
                        }
                    }
                } else {
                    // Append the option text to the message
                    if (poll.getAnonymous() == 0) {
                        // Multi-choice votes show the sender, or the anonymous label, before all
                        // option titles joined by ", ".
                        content = String.format(resources.getString(R.string.poll_multi_msg_content), senderName, joinOptionTexts(poll.getOptions()));
                    } else {
                        content = String.format(resources.getString(R.string.poll_multi_msg_content), resources.getString(R.string.poll_anonymous), joinOptionTexts(poll.getOptions()));
                    }
                }
            }
        } else {
            // No voted options: un-vote message
            if (poll.getAnonymous() == 0) {
                // With no options left, the message tells that the sender withdrew their vote.
                content = String.format(resources.getString(R.string.poll_msg_un_vote), senderName);
            } else {
                content = String.format(resources.getString(R.string.poll_msg_un_vote), resources.getString(R.string.poll_anonymous));
            }
        }

        return content;
    }

    /**
     * Builds a notice for a poll action: 1 pin, 0 unpin, 2 push to top, 3 close; any other action
     * returns "". The current user is "you". Otherwise the name is the contact's, then the
     * stranger's, and when the result is empty it falls back to the number. The senderName
     * argument survives only when neither a contact nor a stranger is found.
     */
    public String getPinnedActionText(int action, String msisdn, String senderName, Poll poll) {
        String pinnedText = "";
        if (action == 1) {
            // pin
            if (controller.getAccountBusiness().getMsisdn().equals(msisdn)) {
                pinnedText = String.format(controller.getResources().getString(R.string.poll_pinned_survey), controller.getResources().getString(R.string.you));
            } else {
                Contact contact = controller.getContactBusiness().getContact(msisdn);
                if (contact != null) {
                    senderName = contact.getName();
                } else {
                    StrangerInfo strangerInfo = controller.getContactBusiness().getStranger(msisdn);
                    if (strangerInfo != null) {
                        senderName = strangerInfo.getName();
                    }
                }
                if (TextUtils.isEmpty(senderName)) {
                    senderName = msisdn;
                }
                pinnedText = String.format(controller.getResources().getString(R.string.poll_pinned_survey), senderName);
            }

        } else if (action == 0) {
            // unpin
            if (controller.getAccountBusiness().getMsisdn().equals(msisdn)) {
                pinnedText = String.format(controller.getResources().getString(R.string.poll_unpinned_survey), controller.getResources().getString(R.string.you));
            } else {
                Contact contact = controller.getContactBusiness().getContact(msisdn);
                if (contact != null) {
                    senderName = contact.getName();
                } else {
                    StrangerInfo strangerInfo = controller.getContactBusiness().getStranger(msisdn);
                    if (strangerInfo != null) {
                        senderName = strangerInfo.getName();
                    }
                }
                if (TextUtils.isEmpty(senderName)) {
                    senderName = msisdn;
                }
                pinnedText = String.format(controller.getResources().getString(R.string.poll_unpinned_survey), senderName);
            }
        } else if (action == 2) {
            // push poll message to top
            if (controller.getAccountBusiness().getMsisdn().equals(msisdn)) {
                pinnedText = String.format(controller.getResources().getString(R.string.poll_pushed_to_top_msg), controller.getResources().getString(R.string.you));
            } else {
                Contact contact = controller.getContactBusiness().getContact(msisdn);
                if (contact != null) {
                    senderName = contact.getName();
                } else {
                    StrangerInfo strangerInfo = controller.getContactBusiness().getStranger(msisdn);
                    if (strangerInfo != null) {
                        senderName = strangerInfo.getName();
                    }
                }
                if (TextUtils.isEmpty(senderName)) {
                    senderName = msisdn;
                }
                pinnedText = String.format(controller.getResources().getString(R.string.poll_pushed_to_top_msg), senderName);
            }
        } else if (action == 3) {
            // close poll
            if (controller.getAccountBusiness().getMsisdn().equals(msisdn)) {
                pinnedText = String.format(controller.getResources().getString(R.string.poll_closed_survey), controller.getResources().getString(R.string.you));
            } else {
                Contact contact = controller.getContactBusiness().getContact(msisdn);
                if (contact != null) {
                    senderName = contact.getName();
                } else {
                    StrangerInfo strangerInfo = controller.getContactBusiness().getStranger(msisdn);
                    if (strangerInfo != null) {
                        senderName = strangerInfo.getName();
                    }
                }
                if (TextUtils.isEmpty(senderName)) {
                    senderName = msisdn;
                }
                pinnedText = String.format(controller.getResources().getString(R.string.poll_closed_survey), senderName);
            }
        }
        return pinnedText;
    }

    /**
     * Fetches a poll by GET through the Volley queue. The URL comes from a preferences template
     * filled, in this order, with encoded msisdn, encoded pollId, time and encoded signature, so
     * the template's placeholders must follow that order. The listener may be null. A 200 reply
     * replaces the stored poll and refreshes threadId.
     */
    public void getPollDetail(String pollId, final PollListener listener, final int threadId) {
        if (!userBusiness.isValidAccount() || !NetworkHelper.isConnected(controller)) {
            if (listener != null) {
                listener.onError(-1);
            }
            return;
        }
        long time = TimeHelper.getCurrentTime();
        String raw = userBusiness.getMsisdn() + pollId + userBusiness.getToken() + time;
        // The signature is encoded a second time because it travels in the query string, while the
        // POST calls send it unencoded.
        String security = SecurityHelper.encode(SecurityHelper.encrypt(controller, raw, userBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(controller).getUrl(AppConstants.UrlType.POLL_GET_DETAIL),
                SecurityHelper.encode(userBusiness.getMsisdn()),
                SecurityHelper.encode(pollId),
                String.valueOf(time),
                security);
        Logger.debug(TAG, "getPollDetail url: " + url);
        // Method 0 is Volley's GET, so the signed values travel only in the formatted URL.
        StringRequest request = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: getPollDetail: " + response);
                        int code = -1;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.optInt("code");
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (code == 200 && data != null) {
                                Poll poll = parsePoll(data);
                                // save to cache/DB
                                savePollLocally(poll.getId(), data.toString(), threadId);
                                // notify business / UI
                                if (listener != null) {
                                    listener.onSuccess(poll);
                                }
                            } else if (listener != null) {
                                listener.onError(code);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception:", e);
                            if (listener != null) {
                                listener.onError(code);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "Error:", error);
                        if (listener != null) {
                            listener.onError(-1);
                        }
                    }
                });
        RequestQueueHelper.getInstance(controller).addRequest(request, TAG, false);
    }

    /**
     * Reads one option's details. The option id is wrapped in a one-item JSON array, which is both
     * signed and placed in the URL. The reply is handed to the listener without being stored. A
     * non-200 reply always reports -1, and the listener must be non-null.
     */
    public void getPollItemDetail(String pollId, String pollOptionId, final PollListener listener) {
        if (!userBusiness.isValidAccount() || !NetworkHelper.isConnected(controller)) {
            listener.onError(-1);
            return;
        }
        long time = TimeHelper.getCurrentTime();
        ArrayList<String> optionOldIdList = new ArrayList<>();
        optionOldIdList.add(pollOptionId);
        String optionOldIdStr = toJsonArray(optionOldIdList);
        String raw = userBusiness.getMsisdn() + pollId + optionOldIdStr + userBusiness.getToken() + time;
        String security = SecurityHelper.encode(SecurityHelper.encrypt(controller, raw, userBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(controller).getUrl(AppConstants.UrlType.POLL_GET_ITEM_DETAIL),
                SecurityHelper.encode(userBusiness.getMsisdn()),
                SecurityHelper.encode(pollId), SecurityHelper.encode(optionOldIdStr),
                String.valueOf(time),
                security);
        Logger.debug(TAG, "getPollItemDetail url: " + url);
        StringRequest request = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "onResponse: getPollItemDetail: " + response);
                        int code = -1;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.optInt("code");
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (code == 200 && data != null) {
                                Poll poll = parsePoll(data);
                                listener.onSuccess(poll);
                            } else {
                                listener.onError(-1);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception:", e);
                            listener.onError(code);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "Error:", error);
                        listener.onError(-1);
                    }
                });
        RequestQueueHelper.getInstance(controller).addRequest(request, TAG, false);
    }


    /**
     * Returns the poll from memory when present. On a miss it returns null at once and loads the
     * poll from the database in the background; when that load finishes the thread is refreshed,
     * and the caller sees the poll on its next call. An empty id returns null without a lookup.
     * Starting an AsyncTask belongs on the main thread, so this should be called from there.
     */
    public Poll getPollLocal(String pollId, int threadId) {
        if (TextUtils.isEmpty(pollId)) {
            return null;
        }
        if (!pollCache.isEmpty() && pollCache.containsKey(pollId)) {
            return pollCache.get(pollId);
        } else {
            if (pendingLocalTask != null) {
                // A cancelled AsyncTask skips onPostExecute, so the earlier poll neither enters
                // the map nor triggers a refresh or network fetch.
                pendingLocalTask.cancel(true);
            }
            pendingLocalTask = new LocalPollTask(threadId);
            pendingLocalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pollId);
            return null;
        }
    }

    // Helper để lưu local Poll
    @SuppressLint("StaticFieldLeak")
    public void saveAndRefreshPoll(String pollId, String jsonData, int threadId, String curMsisdn, boolean isAddNewVote) {
        // Merges a server reply into the poll already held in memory or the database, writes the
        // result back as JSON and refreshes threadId. When no stored copy exists, or the reply
        // does not parse, nothing is written; the result is false, and the poll is fetched with
        // getPollById instead, whose savePollLocally inserts it.
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                String pId = params[0];
                String jsonStr = params[1];
                // Null here means the reply JSON could not be parsed; that case ends as false and
                // leads to the server fetch.
                Poll incomingPoll = parsePollJson(jsonStr);
                if (TextUtils.isEmpty(pId) || incomingPoll == null) {
                    return Boolean.FALSE;
                }

                // One save at a time, under the map's lock, so two saves of one poll do not merge
                // into it at once and the main thread does not read the map while it changes.
                synchronized (pollCache) {
                    // The memory copy is preferred over the database. Either copy is changed in
                    // place by mergePoll and then becomes the object that is saved.
                    Poll pollToSave = null;
                    if (!pollCache.isEmpty() && pollCache.containsKey(pId)) {
                        // load from memory cache
                        Poll cachedPoll = pollCache.get(pId);
                        if (cachedPoll != null) {
                            mergePoll(curMsisdn, incomingPoll, cachedPoll, isAddNewVote);
                            pollToSave = cachedPoll;
                        }
                    } else {
                        // load from DB
                        Poll existingPoll = PollDao.getInstance(controller).getPoll(pId);
                        // A poll present in neither the map nor the database leaves pollToSave
                        // null, and nothing is inserted.
                        if (existingPoll != null) {
                            mergePoll(curMsisdn, incomingPoll, existingPoll, isAddNewVote);
                            pollToSave = existingPoll;
                        }
                    }

                    boolean success = false;
                    if (pollToSave != null) {
                        try {
                            // Serializing or writing can fail; any exception leaves success false,
                            // which leads to the server fetch.
                            success = PollDao.getInstance(controller).updatePoll(pollToSave.getId(), pollToJson(pollToSave));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (success) {
                            // The map is updated only after the database write succeeds.
                            pollCache.put(pId, pollToSave);
                        }
                        return success;
                    }
                }
                // Reached when neither the map nor the database holds this poll.
                return Boolean.FALSE;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so the refresh and the fallback fetch
                // start from there.
                if (result) {
                    controller.getMessageBusiness().refreshThreadWithoutNewMessage(threadId);
                } else {
                    // Fallback: fetch from server if local save failed
                    getPollById(pollId, null, threadId);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pollId, jsonData);
    }

    /**
     * Stores a reply as-is, replacing any stored JSON: it updates when the poll is in the map or
     * the database, and inserts otherwise. After a successful write the map receives a freshly
     * parsed poll, which is null if the JSON does not parse. Only success triggers a refresh; a
     * failed write does not fetch again.
     */
    @SuppressLint("StaticFieldLeak")
    public void savePollLocally(String pollId, String jsonData, int threadId) {
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                String id = params[0];
                String jsonStr = params[1];
                if (TextUtils.isEmpty(id)) return Boolean.FALSE;

                // A map hit skips the database existence check and goes straight to an update.
                if (!pollCache.isEmpty() && pollCache.containsKey(id)) {
                    // Already in cache → update DB + memory
                    boolean updated = PollDao.getInstance(controller).updatePoll(id, jsonStr);
                    if (updated) {
                        pollCache.put(id, parsePollJson(jsonStr));
                    }
                    return updated;
                }

                // Check DB existence
                if (PollDao.getInstance(controller).isPollExist(id)) {
                    // The stored row is overwritten with the new JSON, not merged with it.
                    boolean updated = PollDao.getInstance(controller).updatePoll(id, jsonStr);
                    if (updated) {
                        pollCache.put(id, parsePollJson(jsonStr));
                    }
                    return updated;
                } else {
                    // Not in DB → insert new
                    boolean inserted = PollDao.getInstance(controller).insertPoll(id, jsonStr);
                    // The poll is placed in the map only once the insert has succeeded.
                    if (inserted) {
                        pollCache.put(id, parsePollJson(jsonStr));
                    }
                    return inserted;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    controller.getMessageBusiness().refreshThreadWithoutNewMessage(threadId);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pollId, jsonData);
    }


    /**
     * Synchronous on the caller's thread. The parsed poll, possibly null, is put in the map before
     * the insert runs, whatever the insert's result.
     */
    public void cachePoll(String pollId, String pollJson) {
        Poll poll = parsePollJson(pollJson);
        pollCache.put(pollId, poll);
        PollDao.getInstance(controller).insertPoll(pollId, pollJson);
    }

    /**
     * Changes cachedPoll in place and returns it. In add mode the reply's options are appended. In
     * vote mode the stored options keep their order, and each one is swapped for the reply's
     * option with the same id, while pin and close are copied from the reply in both modes. A
     * reply without them carries -1 from parsePoll's defaults.
     */
    public Poll mergePoll(String msisdn, Poll newPoll, Poll cachedPoll, boolean isNewAddedVote) {
        if (isNewAddedVote) {
            // Add only new vote / new option
            if (newPoll.getOptions() != null) cachedPoll.addOptions(newPoll.getOptions());
        } else {
            // Update vote for cached poll
            final CopyOnWriteArrayList<PollOption> options = new CopyOnWriteArrayList<>();
            ArrayList<PollOption> newOptions = newPoll.getOptions();
            // For example, stored [o1, o2, o3] and reply [o1', o3', o4'] give [o1', o2 with msisdn
            // removed from its voters, o3']. o4' is dropped because only stored ids are walked.
            for (PollOption oldOption : cachedPoll.getOptions()) {
                boolean bNotFound = true;
                for (PollOption o : newOptions) {
                    if (o.getId().equals(oldOption.getId())) {
                        options.add(o);
                        bNotFound = false;
                        break;
                    }
                }
                if (bNotFound) {
                    // An option missing from the reply keeps its stored counts, minus this user's
                    // vote, taken from its voter list.
                    oldOption.getVoters().remove(msisdn);
                    options.add(oldOption);
                }
            }
            cachedPoll.setOptions(new ArrayList<>(options));
            // The selected ids are taken wholesale from the reply, so they describe the current
            // user's choice after this vote.
            cachedPoll.setSelectedOptionIds(newPoll.getSelectedOptionIds());
        }
        // Update pin and close status
        cachedPoll.setPin(newPoll.getPin());
        cachedPoll.setClose(newPoll.getClose());
        return cachedPoll;
    }

    /**
     * Returns null on any parse failure, after logging it; callers check for null or store it as
     * is.
     */
    public Poll parsePollJson(String pollJson) {
        try {
            JSONObject jsonObject = new JSONObject(pollJson);
            return parsePoll(jsonObject);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            return null;
        }
    }

    /**
     * Sets each option's selected flag from the poll's selected ids. For example, ids [o2] over
     * options [o1, o2] mark o2 selected and o1 unselected. With no selected ids every flag is
     * cleared, and with null or empty options nothing changes.
     */
    public void markSelectedOptions(Poll poll) {
        if (poll == null || poll.getOptions() == null || poll.getOptions().isEmpty()) {
            return;
        }

        final boolean hasSelected = poll.getSelectedOptionIds() != null && !poll.getSelectedOptionIds().isEmpty();
        for (PollOption option : poll.getOptions()) {
            if (hasSelected && poll.getSelectedOptionIds().contains(option.getId())) {
                option.setSelected(true);
            } else {
                option.setSelected(false);
            }
        }
    }

    /**
     * Background database read behind getPollLocal. threadId comes from the constructor and the
     * poll id from the execute argument. On the main thread, a found poll goes into the map and
     * its thread is refreshed, while a missing poll is fetched from the server with no callback.
     */
    @SuppressLint("StaticFieldLeak")
    private class LocalPollTask extends AsyncTask<String, Void, Poll> {
        String pollId;
        int threadId;

        public LocalPollTask(int threadId) {
            this.threadId = threadId;
        }

        @Override
        protected Poll doInBackground(String... strings) {
            // Kept in a field because onPostExecute needs the id for the server fallback.
            pollId = strings[0];
            return PollDao.getInstance(controller).getPoll(pollId);
        }

        @Override
        protected void onPostExecute(Poll poll) {
            super.onPostExecute(poll);
            if (poll != null) {
                Logger.info(TAG, "GetPollObjectLocalAsynctask success");
                // Stored under the id inside the loaded poll, which matches the requested id only
                // if the database returns the poll under the id it was asked for.
                pollCache.put(poll.getId(), poll);
                controller.getMessageBusiness().refreshThreadWithoutNewMessage(threadId);
            } else {
                Logger.info(TAG, "GetPollObjectLocalAsynctask from network");
                getPollById(pollId, null, threadId);
            }
        }
    }

    /**
     * Changes a poll's status on the server, signed over msisdn, pollId and statusType, followed
     * by client type, revision, token and time. The reply replaces the stored poll. statusType 1
     * pins the poll on the thread's message; statusType 0 clears that pin only when it targets
     * this poll; any other value only stores the poll.
     */
    public void setPollStatus(ThreadMessage message, String pollId, int statusType, ApiCallback<Poll> callback) {
        String timeStampStr = String.valueOf(System.currentTimeMillis());
        String ipServerFile = getDomainFile();
        ReengAccount accountInfo = getReengAccount();
        String raw = accountInfo.getMsisdn() + pollId + statusType + "Android" + AppConstants.REVISION + accountInfo.getToken() + timeStampStr;
        String security = SecurityHelper.encrypt(application, raw, accountInfo.getToken());
        HttpRequest.RequestBuilder requestBuilder = post(ipServerFile + "/ReengBackendBiz/poll/setStatusPoll/v1");
        requestBuilder.addParam("msisdn", accountInfo.getMsisdn());
        requestBuilder.addParam("pollId", pollId);
        requestBuilder.addParam("statusType", String.valueOf(statusType));
        requestBuilder.addParam("clientType", "Android");
        requestBuilder.addParam("revision", AppConstants.REVISION);
        requestBuilder.addParam("timestamp", timeStampStr);
        requestBuilder.addParam("security", security);
        requestBuilder.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.debug(TAG, "onResponse: createPoll: " + response);
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                JSONObject data = jsonObject.optJSONObject("data");
                if (code == 200 && data != null) {
                    Poll poll = parsePoll(data);
                    savePollLocally(poll.getId(), data.toString(), -1);
                    // update local message pin
                    if (statusType == 1) {
                        PushNotification pushNotification = new PushNotification();
                        pushNotification.setTitle(poll.getTitle());
                        pushNotification.setCreator(poll.getCreator());
                        pushNotification.setTarget(poll.getId());
                        pushNotification.setType(PushNotification.NotificationType.TYPE_VOTE.VALUE);
                        message.setPinMessage(pushNotification);
                        controller.getMessageBusiness().updateThreadMessage(message);
                    } else if (statusType == 0) {
                        if (message.getPinMessage() != null && poll.getId().equals(message.getPinMessage().getTarget())) {
                            // unpin
                            message.setPinMessage("");
                            controller.getMessageBusiness().updateThreadMessage(message);
                        }
                    }
                    // The thread message is updated before the callback, so the caller sees the
                    // new pin state when it reloads the message.
                    callback.onSuccess("", poll);
                } else {
                    if (code != 0 && callback != null) {
                        callback.onError(String.valueOf(code));
                    } else if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onCompleted() {
                HttpCallback.super.onCompleted();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                HttpCallback.super.onFailure(errorMessage);
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
        requestBuilder.execute();
    }
}
