/*
 * Keeps the current user's profile for the listen-together service and logs listened media to it.
 * getUserInfo sends a signed GET and decrypts the reply with the account token. On code 200 it
 * caches the profile, its fetch time and its id, and saves the id in shared preferences.
 * logMediaListen needs that id, so when none is stored it fetches the profile first and only then
 * sends the signed log request. Both requests go through the shared Volley queue under this
 * class's tag.
 */
package com.jalrolix.mocha.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.ResfulString;
import com.jalrolix.mocha.restful.StringRequest;

import org.json.JSONObject;

import c.f.b.log.Logger;

public class KeengUserBusiness {
    private final static String TAG = KeengUserBusiness.class.getSimpleName();
    private ApplicationController application;
    private AccountBusiness appData;
    private SharedPreferences preferences;
    /**
     * Holds the id from the last good profile, or the one read from preferences at start. It stays
     * empty until an id is known, and while it is empty logMediaListen fetches the profile first.
     */
    private String userId;
    /**
     * Null until a profile request succeeds. It is set to the parsed result before the null check,
     * so a reply whose data parses to null clears it.
     */
    private UserInfo userInfo;
    /**
     * Time of the last reply with code 200, taken from TimeHelper, even when the parsed profile is
     * null.
     */
    private long lastUpdateTime;

    public KeengUserBusiness(ApplicationController app) {
        this.application = app;
        this.appData = application.getAccountBusiness();
        AppSettingsManager.getInstance(application);
        this.preferences = application.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        // Empty string when no id was saved before.
        this.userId = preferences.getString("PREF_KEENG_USER_ID", "");
    }

    /**
     * isCreateProfile plays no part in the request; it is only passed back through onFailure so
     * the caller can tell which flow failed.
     */
    public void getUserInfo(UserInfoCallback listener, boolean isCreateProfile) {
        long time = System.currentTimeMillis();
        // The url carries a hash of the msisdn, the current time and a security value. That value
        // is the hash of msisdn + token + time encrypted with the token, so the same time must go
        // into both the url and the signed string.
        String timUrl = SecurityHelper.hash(appData.getMsisdn());
        String serParams = appData.getMsisdn() + appData.getToken() + time;
        String security = SecurityHelper.hash(SecurityHelper.encrypt(application, serParams, appData.getToken()));

        // The GET_PROFILE_V2 template must take three format arguments in this order: msisdn hash,
        // time, security.
        String urlGetProfile = String.format(
                PreferenceHelper.getInstance(application).getUrl(AppConstants.UrlType.GET_PROFILE_V2),
                timUrl, time, security);
        Logger.debug(TAG, "getUserInfo url:" + urlGetProfile);
        StringRequest request = new StringRequest(Request.Method.GET, urlGetProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.info(TAG, "doRequestGetKeengProfile response" + s);
                        // The body is decrypted with the account token read at response time; an
                        // empty result counts as failure.
                        String dataDec = SecurityHelper.decrypt(s, application.getAccountBusiness().getToken());
                        if (!TextUtils.isEmpty(dataDec)) {
                            Logger.info(TAG, "doRequestGetKeengProfile onResponse: decrypt: " + dataDec);
                            try {
                                JSONObject object = new JSONObject(dataDec);
                                // A missing code reads as -1 and, like any code other than 200,
                                // reports failure. A missing data field throws and is reported
                                // through the catch.
                                int code = object.optInt("code", -1);
                                if (code == 200) {
                                    String data = object.getString("data");
                                    Gson gson = new Gson();
                                    UserInfo kUser = gson.fromJson(data, UserInfo.class);
                                    userInfo = kUser;
                                    lastUpdateTime = TimeHelper.getCurrentTime();
                                    Logger.info(TAG, "userInfo = " + kUser);
                                    if (kUser != null) {
                                        userId = kUser.getId();
                                        // The id is stored before the listener runs, so a caller
                                        // such as logMediaListen already sees it in userId inside
                                        // onSuccess.
                                        preferences.edit().putString("PREF_KEENG_USER_ID", userId).apply();
                                        if (listener != null) {
                                            listener.onSuccess(kUser);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onFailure(isCreateProfile);
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailure(isCreateProfile);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "Exception", e);
                                if (listener != null) {
                                    listener.onFailure(isCreateProfile);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(isCreateProfile);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(TAG, "VolleyError", volleyError);
                if (listener != null) {
                    listener.onFailure(isCreateProfile);
                }
            }
        });
        RequestQueueHelper.getInstance(application).add(request, TAG, false);
    }

    public UserInfo getCurrentUserInfo() {
        return userInfo;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public interface UserInfoCallback {
        void onSuccess(UserInfo userInfo);

        void onFailure(boolean isCreateAccount);
    }

    /**
     * Null or invalid media is ignored. When the profile fetch fails, the listen is dropped
     * without being logged.
     */
    public void logMediaListen(MediaModel media) {
        if (media != null && media.isValid()) {
            if (!TextUtils.isEmpty(userId)) {
                logListenTogether(media.getType(), media.getId());
            } else {
                getUserInfo(new UserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        logListenTogether(media.getType(), media.getId());
                    }

                    @Override
                    public void onFailure(boolean isCreateAccount) {

                    }
                }, false);
            }
        }
    }

    /**
     * Sends one listen log for the given item. The security value is the encryption, with the
     * account token, of action type, item type, item id, channel, user id, password, msisdn, token
     * and timestamp joined in that order. Those are the query parameters plus the token, so
     * changing a parameter means changing this string too.
     */
    private void logListenTogether(int type, String id) {
        String log = PreferenceHelper.getInstance(application).getUrl(AppConstants.UrlType.LOG_LISTEN_TOGETHER);
        // Read once so the query parameter and the signed string carry the same timestamp.
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        ResfulString params = new ResfulString(log);
        params.addParam("actionType", "1");
        params.addParam("itemType", String.valueOf(type));
        params.addParam("itemId", id);
        params.addParam("channel", "keeng");
        params.addParam("userId", userId);
        params.addParam("password", "KEENG_PASSWORD_PLACEHOLDER");
        params.addParam("msisdn", appData.getMsisdn());
        params.addParam("timestamp", timeStamp);
        String keengUserId = userId;
        String msisdn = appData.getMsisdn();

        String token = appData.getToken();

        String serParams = ("1" + type + id + "keeng" +
                keengUserId + "KEENG_PASSWORD_PLACEHOLDER" + msisdn + token + timeStamp);

        params.addParam("security", SecurityHelper.encrypt(application, serParams, appData.getToken()));
        Logger.debug(TAG, "handleLogListenTogether request------------------->");
        StringRequest stringRequestStat = new StringRequest(Request.Method.GET, params.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, "handleLogListenTogether response -------------------> " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "VolleyError: " + error);
                    }
                }
        );
        // the full url carries the password and the security code, so only the base url is logged
        Logger.info(TAG, "url: " + log);
        RequestQueueHelper.getInstance(application).add(stringRequestStat, TAG, false);
    }
}
