/*
 * Calls two backend endpoints for the OnMedia home screen: one fetches the home tab content, the
 * other checks whether the dating game is switched on. Each method builds a signed GET request
 * from account and locale data, sends it asynchronously, and reports back through an optional
 * ApiCallback. The home tab result is decoded into the nested HomeTabData and mirrored into
 * KeyValueCache. The dating game flag is written to the app's shared preferences and announced
 * with an EventBus event.
 */
package com.jalrolix.mocha.module.onmedia.home;

import androidx.annotation.Nullable;

import core.common.base.data.cache.KeyValueCache;
import common.core.base.data.remote.ApiCallback;
import core.framework.base.app.network.BaseApi;
import common.core.base.data.remote.http.HttpCallback;
import core.framework.base.network.http.request.HttpRequest;
import app.core.common.model.event.ConfigDatingGameEvent;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengAccount;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.onmedia.model.HomeContent;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;
import com.jalrolix.mocha.module.onmedia.model.HomeTabConfig;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeTabApi extends BaseApi {
    private static final String TAG = "a";

    public HomeTabApi() {
        super(ApplicationController.getInstance());
    }

    /**
     * Fetches the home tab. The result lands in the cache entry PREF_DATA_TAB_HOME_NEW and, when a
     * callback is given, in its onSuccess or onError; the callback may be null.
     */
    public void getTabHome(@Nullable ApiCallback<HomeTabData> callback) {
        // currentTime is read once and serves as both the last piece of the signed string and the
        // timestamp parameter, so the two always carry the same value.
        long currentTime = TimeHelper.getCurrentTime();
        String domain = getDomainOnMedia();

        // lưu thời điểm gọi api.
        KeyValueCache.getInstance().put("PREF_LAST_TIME_DATA_TAB_HOME", System.currentTimeMillis());

        ReengAccount accountInfo = getReengAccount();
        // With no account, the token and msisdn fall back to empty strings, and the empty token is
        // still passed to encrypt as its key.
        String token = accountInfo != null ? accountInfo.getToken() : "";
        String number = accountInfo != null ? accountInfo.getMsisdn() : "";
        String currentUuid = AppConstants.REVISION;
        // Unlike getReengAccount above, getReengAccountBusiness() is used without a null check in
        // every call.
        String countryCode = getReengAccountBusiness().getCountryCode();
        String language = getReengAccountBusiness().getLanguageCode();
        String vip = getReengAccountBusiness().isVip() ? "VIP" : "NOVIP";
        String lastUpdateTime = String.valueOf(currentTime);
        // The pieces are joined with no separators in a fixed order: msisdn, domain, "Android",
        // revision, country, language, VIP flag, token, time. Reordering them or dropping one
        // changes the signed value.
        String securityBeforeEncrypt = number + domain + "Android"
                + currentUuid + countryCode + language + vip + token + currentTime;
        // The plain string is encrypted with the account token as the key. The result is sent as
        // the security parameter next to the same fields in plain form.
        String security = SecurityHelper.encrypt(application, securityBeforeEncrypt, token);
        HttpRequest.RequestBuilder builder = get(domain, "/onMediaBackendBiz/onmedia/getTabHome");
        builder.putParameter("msisdn", number);
        builder.putParameter("domain", domain);
        builder.putParameter("clientType", "Android");
        builder.putParameter("revision", currentUuid);
        builder.putParameter("countryCode", countryCode);
        builder.putParameter("languageCode", language);
        builder.putParameter("vip", vip);
        builder.putParameter("uuid", CollectionUtils.getUuid());
        builder.putParameter("timestamp", lastUpdateTime);
        builder.putParameter("security", security);
        // loginStatus is "0" for an anonymous login and "1" otherwise.
        builder.putParameter("loginStatus", getReengAccountBusiness().isAnonymousLogin() ? "0" : "1");
        builder.withCallback(new HttpCallback() {
            @Override
            public void onCompleted() {
                Logger.d(TAG, "getHome onCompleted");
            }

            @Override
            public void onSuccess(String body) throws Exception {
                // A body that is not valid JSON makes this constructor throw. The exception is not
                // caught here and leaves onSuccess without touching the cache or the callback.
                JSONObject jsonObject = new JSONObject(body);
                // When "data" is missing, optString returns "" and Gson decodes that to null,
                // which takes the null branch below.
                HomeTabData homeTabData = gson.fromJson(jsonObject.optString("data"), new TypeToken<HomeTabData>() {
                }.getType());

                // The cached copy always follows the latest reply: a null result deletes the old
                // entry instead of leaving stale content in place.
                if (homeTabData == null) {
                    KeyValueCache.getInstance().remove("PREF_DATA_TAB_HOME_NEW");
                } else {
                    // update data new
                    KeyValueCache.getInstance().put("PREF_DATA_TAB_HOME_NEW", homeTabData);
                }

                if (callback != null) {
                    if (homeTabData != null) {
                        callback.onSuccess("", homeTabData);
                    } else {
                        // A null result reaches the caller as a generic localized error rather
                        // than as an empty success.
                        callback.onError(application.getString(R.string.e601_error_but_undefined));
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.d(TAG, "getHome onFailure: " + message);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
        builder.setTimeout(30L);
        builder.execute();
    }

    /**
     * Asks the server whether the dating game is on and stores the answer as a boolean preference.
     * The callback gets onSuccess or onError and then onComplete from the completion hook.
     */
    public void checkGameDatingStatus(@Nullable ApiCallback<String> callback) {
        String path = "/ReengBackendBiz/gamedating/checkOnOrOff";
        // Any earlier check still in flight is cancelled by its tag (the path, set below), so a
        // new call replaces it instead of running beside it.
        HttpRequest.cancel(path);
        long currentTime = TimeHelper.getCurrentTime();
        String domain = getDomainFile();
        String token = getReengAccountBusiness().getToken() != null ? getReengAccountBusiness().getToken() : "";
        String loginName = getReengAccountBusiness().getMsisdn() != null ? getReengAccountBusiness().getMsisdn() : "";
        String currentUuid = AppConstants.REVISION;
        // Missing values fall back: token and msisdn become empty strings and the country code
        // becomes "HT". The language code is passed as it is.
        String countryCode = getReengAccountBusiness().getCountryCode() != null ? getReengAccountBusiness().getCountryCode() : "HT";
        String language = getReengAccountBusiness().getLanguageCode();
        String lastUpdateTime = String.valueOf(currentTime);
        // The signed string here has only msisdn, client type, revision, token and time. Domain,
        // country and language are sent but are not part of it.
        String securityBeforeEncrypt = loginName + "Android"
                + currentUuid + token + currentTime;
        String security = SecurityHelper.encrypt(application, securityBeforeEncrypt, token);
        HttpRequest.RequestBuilder builder = get(domain, path);
        builder.putParameter("msisdn", loginName);
        builder.putParameter("domain", domain);
        builder.putParameter("clientType", "Android");
        builder.putParameter("revision", currentUuid);
        builder.putParameter("countryCode", countryCode);
        builder.putParameter("languageCode", language);
        builder.putParameter("uuid", CollectionUtils.getUuid());
        builder.putParameter("timestamp", lastUpdateTime);
        builder.putParameter("security", security);
        builder.putParameter("key", "gamedating");
        builder.withCallback(new HttpCallback() {
            @Override
            public void onCompleted() {
                Logger.d(TAG, "getHome onCompleted");
                // Forwards completion to the callback, which the home tab request does not do.
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onSuccess(String body) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // Only code 200 changes stored state. Any other code, or a missing one (optInt
                    // gives 0), ends in onError("").
                    if (code == 200) {

                        // Lưu thời gian request API
                        long currentTime = System.currentTimeMillis();
                        ApplicationController.getInstance().getPreferences().edit()
                                .putLong("PREF_TIME_REQUEST_API_CONFIG_DATING_GAME", currentTime).apply();

                        // Parse dữ liệu cấu hình từ json
                        JSONObject configObject = jsonObject.optJSONObject("desc");
                        // Only a status of exactly 1 enables the game. A missing status reads as 0
                        // and disables it.
                        boolean isDatingGameEnabled = configObject.optInt("status") == 1;

                        // Lưu cấu hình
                        ApplicationController.getInstance().getPreferences().edit()
                                .putBoolean("PREF_CONFIG_DATING_GAME", isDatingGameEnabled).apply();

                        // Gửi sự kiện EventBus
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ConfigDatingGameEvent());

                        // The event carries no data, so subscribers must read the preference. It
                        // is posted after apply(), which updates the in-memory preferences at
                        // once, so they see the new value.
                        if (callback != null) {
                            callback.onSuccess("", "");
                        }
                    } else {
                        // Xử lý lỗi khi code != 200
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                } catch (Exception e) {
                    // Parse JSON thất bại
                    if (callback != null) {
                        // Any exception in this block ends in onError with an empty message,
                        // including one from a missing "desc" object being dereferenced.
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.d(TAG, "getHome onFailure: " + message);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
        builder.setTimeout(30L);
        // Tagging with the path is what lets HttpRequest.cancel(path) at the top of the next call
        // find this request.
        builder.setTag(path);
        builder.execute();
    }

    /**
     * Gson target for the "data" object of the home tab reply. Each list stays null when its key
     * is missing, so callers must check before iterating.
     */
    public static class HomeTabData {
        @SerializedName("lst_banner")
        private ArrayList<HomeContent> banners;
        @SerializedName("lst_data")
        private ArrayList<HomeSection> items;
        @SerializedName("lst_config")
        private ArrayList<HomeTabConfig> tabConfigs;

        public ArrayList<HomeContent> getBanners() {
            return banners;
        }

        public ArrayList<HomeSection> getItems() {
            return items;
        }

        public ArrayList<HomeTabConfig> getTabConfigs() {
            return tabConfigs;
        }
    }
}
