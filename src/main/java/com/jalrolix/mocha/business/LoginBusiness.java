/*
 * Posts forms to the stored domain plus a path and reads the JSON replies: requestOtp asks for a
 * code, then loginByCode sends it. Any exception, whether network, decryption or parsing, is
 * logged and becomes a response with code -1 and the exception's message. Only a login reply that
 * had to be decrypted with the password can yield code 200. Only then is the account stored, and
 * the data load and token connection started, in that order.
 */
package com.jalrolix.mocha.business;

import c.f.b.log.Logger;
import core.framework.base.network.model.LoginResponse;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Login by a code sent to the number: asks the server for the code, then logs in with it. The
 * login reply is encrypted under the code and carries the account's token; the account is stored
 * and the chat connection started. Both calls block, so they run off the main thread.
 */
public class LoginBusiness {
    private static final String TAG = LoginBusiness.class.getSimpleName();
    private final OkHttpClient client = new OkHttpClient();

    public LoginResponse requestOtp(ApplicationController app, String msisdn, String regionCode) {
        try {
            // A null regionCode goes out as an empty field.
            JSONObject json = new JSONObject(post(app, "/ReengBackendBiz/genotp/v1", new FormBody.Builder()
                    .add("msisdn", msisdn).add("regionCode", regionCode == null ? "" : regionCode)));
            // A reply without "code" gives -1; a missing passLength gives 0.
            return new LoginResponse(json.optInt("code", -1), json.optString("desc"), json.optInt("passLength"));
        } catch (Exception e) {
            Logger.error(TAG, "requestOtp", e);
            return new LoginResponse(-1, e.getMessage(), 0);
        }
    }

    /** Logs in with the code; the stored account is valid afterwards. */
    public LoginResponse loginByCode(ApplicationController app, String msisdn, String password, String regionCode,
                                     boolean isFirstLogin, String loginType, String facebookId, String referCode) {
        try {
            String body = post(app, "/ReengBackendBiz/login/v1", new FormBody.Builder().add("msisdn", msisdn)
                    .add("password", password).add("loginType", loginType).add("clientType", "Android")
                    .add("revision", AppConstants.REVISION));
            // A body starting with "{" is taken as unencrypted JSON; anything else is decrypted
            // with the password.
            JSONObject plain = body.startsWith("{") ? new JSONObject(body) : null;
            JSONObject json = plain != null ? plain : new JSONObject(SecurityHelper.decrypt(body, password));
            // An unencrypted 200 is downgraded: plain {"code":200} gives -1, decrypted
            // {"code":200} gives 200, plain {"code":401} stays 401.
            int code = plain != null && json.optInt("code", -1) == 200 ? -1 : json.optInt("code", -1);
            if (code == 200) {
                AccountInfo account = new AccountInfo();
                account.setJidNumber(msisdn);
                account.setMsisdn(msisdn);
                account.setPhoneNumber(msisdn);
                // A 200 reply without "token" throws here, so the catch returns -1 and nothing is
                // stored.
                account.setToken(json.getString("token"));
                account.setName(json.optString("name"));
                account.setRegionCode(regionCode);
                app.getAccountBusiness().updateAccount(account);
                app.startLoadDataThread();
                app.connectByToken();
            }
            return new LoginResponse(code, json.optString("desc"), 0);
        } catch (Exception e) {
            Logger.error(TAG, "loginByCode", e);
            return new LoginResponse(-1, e.getMessage(), 0);
        }
    }

    private String post(ApplicationController app, String path, FormBody.Builder form) throws Exception {
        Request request = new Request.Builder().url(PreferenceHelper.getInstance(app).getDomain() + path)
                .post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            // The body is read whatever the HTTP status, and try-with-resources closes the
            // response afterwards.
            return response.body().string();
        }
    }
}
