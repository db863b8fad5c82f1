/*
 * Builds signed requests to the profile backend for the signed-in number and turns the replies
 * into callback results. Each public method picks a server path and optional extra query fields,
 * then hands off to send. send reads the number and token, builds the signed URL and queues a
 * Volley request. The reply is decrypted, checked for code 200 and its profile fields are copied
 * into the AccountInfo that was passed in. The two SMS-out settings are wrapped into a
 * RestoreCallback by changeSetting, so every result arrives through one shared path.
 */
package com.jalrolix.mocha.helper;

import android.text.TextUtils;

import com.android.volley.Request;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;

import org.json.JSONObject;

/**
 * The account's profile on the server: reads it (with the ID on file) into the account and saves
 * the account's name, birthday and gender. Each call is signed with the token; its reply comes
 * encrypted under it.
 */
public class UserInfoHelper {
    /**
     * One helper per ApplicationController; getInstance replaces it when a different controller is
     * passed in.
     */
    private static UserInfoHelper instance;
    private final ApplicationController app;

    /**
     * onError receives -1 for local failures, the server's non-200 "code" (0 when the reply has no
     * code), or an HTTP status. onSuccess receives the same AccountInfo object that the caller
     * passed in, updated in place.
     */
    public interface RestoreCallback {
        void onError(int error);

        void onSuccess(AccountInfo account);
    }

    /**
     * changeSetting adapts this callback onto RestoreCallback, so success carries no account.
     */
    public interface AutoSmsOutCallback {
        void onError(int code);

        void onSuccess();
    }

    public interface ReceiveSmsOutCallback {
        void onError(int code);

        void onSuccess();
    }

    private UserInfoHelper(ApplicationController app) {
        this.app = app;
    }

    public static synchronized UserInfoHelper getInstance(ApplicationController app) {
        if (instance == null || instance.app != app) instance = new UserInfoHelper(app);
        return instance;
    }

    /** Fills the account with the profile the server keeps. */
    public void fetchAccountInfo(AccountInfo account, RestoreCallback callback) {
        // GET with no extra fields: the reply's profile fields overwrite the ones in account.
        send(Request.Method.GET, "/ReengBackendBiz/user/getInfo", account, null, callback);
    }

    public void getUserInfo(AccountInfo account, RestoreCallback callback) {
        fetchAccountInfo(account, callback);
    }

    public void getUserInfo(String accountId, RestoreCallback callback) {
        // Always fills the current account held by the account business.
        fetchAccountInfo(app.getAccountBusiness().getCurrentAccount(), callback);
    }

    /** Saves the account's name, birthday and gender on the server. */
    public void updateUserInfo(AccountInfo account, RestoreCallback callback) {
        // Name, birthday and status are URL-encoded, while gender goes in as it is. The status
        // field is appended only when it is non-null, so with a null status the query ends at
        // "&gender=..". A successful reply is copied back into account.
        send(Request.Method.POST, "/ReengBackendBiz/user/setInfo", account, "&name=" + SecurityHelper.encode(account.getName())
                + "&birthday=" + SecurityHelper.encode(account.getBirthday()) + "&gender=" + account.getGender()
                + (account.getStatus() == null ? "" : "&status=" + SecurityHelper.encode(account.getStatus())), callback);
    }

    /** Ends the account's session on the server (log out, deactivate). */
    public void deactivate(AccountInfo account, RestoreCallback callback) {
        send(Request.Method.POST, "/ReengBackendBiz/user/deactive", account, null, callback);
    }

    /** Sends the user's feedback to the server, which keeps it with the account's number. */
    public void sendFeedback(String content, RestoreCallback callback) {
        // send only needs a non-null account, so a fresh one is used and the reply's fields land
        // in it.
        send(Request.Method.POST, "/ReengBackendBiz/user/feedback", new AccountInfo(), "&content=" + SecurityHelper.encode(content), callback);
    }

    /** Turns sending SMS to non-app users (SMS-out) on or off on the server. */
    public void changeAutoSmsOut(boolean enabled, AutoSmsOutCallback callback) {
        changeSetting("autoSmsOut", enabled, callback::onError, callback::onSuccess);
    }

    /** Turns receiving non-app users' SMS (SMS-out) on or off on the server. */
    public void changeReceiveSmsOut(boolean enabled, ReceiveSmsOutCallback callback) {
        changeSetting("receiveSmsOut", enabled, callback::onError, callback::onSuccess);
    }

    /**
     * enabled is sent as 1 or 0; for example "autoSmsOut" with true gives "&autoSmsOut=1".
     */
    private void changeSetting(String name, boolean enabled, java.util.function.IntConsumer onError, Runnable onSuccess) {
        AccountInfo account = new AccountInfo();
        send(Request.Method.POST, "/ReengBackendBiz/user/setSetting", account, "&" + name + "=" + (enabled ? 1 : 0),
                new RestoreCallback() {
                    @Override
                    public void onError(int error) {
                        onError.accept(error);
                    }

                    @Override
                    public void onSuccess(AccountInfo ignored) {
                        // The account from the reply is dropped, because these callbacks only
                        // report success.
                        onSuccess.run();
                    }
                });
    }

    /**
     * fields must start with "&", because they are appended after the signed query.
     */
    private void send(int method, String path, AccountInfo account, String fields, RestoreCallback callback) {
        String msisdn = app.getAccountBusiness().getJidNumber();
        String token = app.getAccountBusiness().getToken();
        // Fails at once with -1, on the caller's thread and before any network call.
        if (account == null || TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(token)) {
            callback.onError(-1);
            return;
        }
        long timestamp = System.currentTimeMillis();
        // security is the number, token and timestamp joined in that order and encrypted with the
        // token. With number "841", token "t" and timestamp 1000, that is "841t1000". The same
        // timestamp goes in the query, so the server can check it.
        String url = PreferenceHelper.getInstance(app).getDomain() + path + "?msisdn=" + SecurityHelper.encode(msisdn)
                + "&timestamp=" + timestamp + "&security="
                + SecurityHelper.encode(SecurityHelper.encrypt(app, msisdn + token + timestamp, token))
                + (fields == null ? "" : fields);
        StringRequest request = new StringRequest(method, url, response -> {
            try {
                JSONObject json = new JSONObject(SecurityHelper.decrypt(response, token));
                // optInt gives 0 when the code is missing, so such a reply fails with 0.
                if (json.optInt("code") != 200) {
                    callback.onError(json.optInt("code"));
                    return;
                }
                // name falls back to the value already held. Every other field changes only when
                // the reply has it, so a reply without "gender" keeps the old gender.
                account.setName(json.optString("name", account.getName()));
                if (json.has("birthday")) account.setBirthday(json.optString("birthday"));
                if (json.has("gender")) account.setGender(json.optInt("gender"));
                if (json.has("status")) account.setStatus(json.optString("status"));
                if (json.has("identityNumber")) account.setIdentityNumber(json.optString("identityNumber"));
                if (json.has("identityDetail")) account.setIdentityDetail(json.optString("identityDetail"));
                callback.onSuccess(account);
            } catch (Exception e) {
                callback.onError(-1);
            }
        }, error -> callback.onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode));
        // Queued under the "profile" tag.
        RequestQueueHelper.getInstance(app).addRequest(request, "profile", false);
    }
}
