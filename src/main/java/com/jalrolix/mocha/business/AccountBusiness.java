/*
 * Holds the logged-in account. init reads it as Gson JSON from the private "account" preferences.
 * updateAccount replaces it, persists it and tells every registered ChangeListener. Most getters
 * read one field of that single AccountInfo and return null when there is none. Alongside it sit
 * in-memory values (operator, location, update texts, secret, domain) that are not persisted, and
 * feature flags read from the avatar business's server config. uploadAvatar posts a signed Base64
 * picture and, on a good reply, writes the new avatar time into the account through updateAccount.
 */
package com.jalrolix.mocha.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Request;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jalrolix.mocha.app.ApplicationController;
import app.chat.ChangeListener;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.restful.StringRequest;

import org.json.JSONObject;

import c.f.b.log.Logger;

public class AccountBusiness {
    private static final String PREFS = "account";
    private static final String KEY_ACCOUNT = "account_info";
    private static final String KEY_LANGUAGE = "language_code";
    /**
     * A single Gson instance converts AccountInfo to and from the JSON string stored under
     * KEY_ACCOUNT.
     */
    private final Gson gson = new Gson();
    /**
     * Copy-on-write lets listeners be added or removed while updateAccount is iterating, because
     * each change works on a fresh copy of the array.
     */
    private final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null before init, when nothing is stored, or after updateAccount(null). Only init and
     * updateAccount write it.
     */
    private AccountInfo account;
    /**
     * Set by init or updateAccount. It only says that loading happened, not that an account
     * exists.
     */
    private boolean loaded;
    private final ApplicationController app;

    public AccountBusiness(ApplicationController app) {
        this.app = app;
    }

    /**
     * Each call asks the app for the private "account" file, and Android returns the same
     * SharedPreferences instance for the same name.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean showingUpdateDialog;
    private boolean openingLogin;
    private String frontIdCard;
    private String backIdCard;
    private boolean anonymousLogin;
    /**
     * Null means unset, and getOperator then falls back to the network operator name.
     */
    private String operator;
    private String locationId;
    /** The "mocha-api" header's value: empty until one is set (OkHttp refuses a null header). */
    private String mochaApi = "";
    private String updateTitle;
    private String updateMessage;
    private String secret;
    private int callOutState;
    private String domain;

    public boolean isShowingUpdateDialog() {
        return showingUpdateDialog;
    }

    public void setShowingUpdateDialog(boolean showingUpdateDialog) {
        this.showingUpdateDialog = showingUpdateDialog;
    }

    public boolean getOpeningLogin() {
        return openingLogin;
    }

    public void setOpeningLogin(boolean openingLogin) {
        this.openingLogin = openingLogin;
    }

    public String getFrontIdCard() {
        return frontIdCard;
    }

    public void setFrontIdCard(String frontIdCard) {
        this.frontIdCard = frontIdCard;
    }

    public String getBackIdCard() {
        return backIdCard;
    }

    public void setBackIdCard(String backIdCard) {
        this.backIdCard = backIdCard;
    }

    public boolean isAnonymousLogin() {
        return anonymousLogin;
    }

    public void setAnonymousLogin(boolean anonymousLogin) {
        this.anonymousLogin = anonymousLogin;
    }

    /**
     * This getter and the many number getters below (getMsisdn, getMyNumber, getUserId and others)
     * all return the account's jid number, or null with no account.
     */
    public String getPhoneNumber() {
        return account == null ? null : account.getJidNumber();
    }

    public String getToken() {
        return account == null ? null : account.getToken();
    }

    /** The account's country: the region code the login stored (no other code sets a country). */
    public String getCountryCode() {
        return account == null ? null : account.getCountryCode();
    }

    public AccountInfo getCurrentAccount() {
        return account;
    }

    public String getLanguageCode() {
        // A stored code wins. With none stored, the device language is returned but not saved, so
        // it follows later locale changes until updateLanguageCode stores one. For example, with
        // no key on an English device the result is "en".
        String code = prefs().getString(KEY_LANGUAGE, null);
        return code == null ? getDeviceLanguage() : code;
    }

    public String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getMsisdn() {
        return account == null ? null : account.getJidNumber();
    }

    public String getJidNumber() {
        return account == null ? null : account.getJidNumber();
    }

    /** The operator the account is on: the one set, else the phone's current network operator. */
    public String getOperator() {
        // Any value given to setOperator wins, even an empty string; only null falls through to
        // the network.
        if (operator != null) return operator;
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives "" rather than null when there is no telephony service or no operator name.
        return phone == null || phone.getNetworkOperatorName() == null ? "" : phone.getNetworkOperatorName();
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getUserName() {
        return account == null ? null : account.getName();
    }

    public String getMochaApi() {
        return mochaApi;
    }

    public void setMochaApi(String mochaApi) {
        this.mochaApi = mochaApi;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getRegionCode() {
        return account == null ? null : account.getRegionCode();
    }

    public String getMyNumber() {
        return account == null ? null : account.getJidNumber();
    }

    public String getCurrentNumber() {
        return account == null ? null : account.getJidNumber();
    }

    public String getCurrentLanguage() {
        return getLanguageCode();
    }

    public String getUserNumber() {
        return account == null ? null : account.getJidNumber();
    }

    public String getAccountId() {
        return account == null ? null : account.getAccountId();
    }

    public String getAccountNumber() {
        return account == null ? null : account.getJidNumber();
    }

    public String getAccessToken() {
        return getToken();
    }

    public String getUserId() {
        return account == null ? null : account.getJidNumber();
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCurrentLanguageCode() {
        return getLanguageCode();
    }

    public String getCurrentPhoneNumber() {
        return account == null ? null : account.getJidNumber();
    }

    public AccountInfo getAccountInfo() {
        return account;
    }

    public int getCallOutState() {
        return callOutState;
    }

    public void setCallOutState(int callOutState) {
        this.callOutState = callOutState;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCurrentUser() {
        return account == null ? null : account.getJidNumber();
    }

    public String getAvatarPath() {
        return account == null ? null : account.getAvatarPath();
    }

    public boolean isValidRevision() {
        return true;
    }

    public boolean isValidAccount() {
        // Both a non-empty token and a non-empty number are required. An account that has a name
        // but no token counts as invalid.
        return account != null && !TextUtils.isEmpty(account.getToken()) && !TextUtils.isEmpty(account.getJidNumber());
    }

    public boolean isLoggingOut() {
        return false;
    }

    public boolean isProcessingChangeNumber() {
        return false;
    }

    public void init() {
        String json = prefs().getString(KEY_ACCOUNT, null);
        // A missing key leaves account null. JSON that Gson cannot parse throws here, before
        // loaded is set.
        account = json == null ? null : gson.fromJson(json, AccountInfo.class);
        loaded = true;
    }

    public boolean isLoggedIn() {
        // A guest login that has stored credentials still does not count as logged in.
        return isValidAccount() && !anonymousLogin;
    }

    public void updateLanguageCode() {
        // Pins the device's current language, so getLanguageCode stops following later locale
        // changes.
        prefs().edit().putString(KEY_LANGUAGE, getDeviceLanguage()).apply();
    }

    public boolean shouldMonitorSignal() {
        return false;
    }

    public boolean isVip() {
        return false;
    }

    public boolean isRestricted() {
        return false;
    }

    public void updateAccount(AccountInfo info) {
        account = info;
        // A null info removes the key, because putString with null removes it in
        // SharedPreferences. apply writes in the background while the in-memory account is already
        // replaced.
        prefs().edit().putString(KEY_ACCOUNT, info == null ? null : gson.toJson(info)).apply();
        loaded = true;
        // Listeners run on the caller's thread, after the new account is already visible to every
        // getter.
        for (ChangeListener listener : listeners) {
            listener.onChange();
        }
    }

    public boolean isVerified() {
        return false;
    }

    /**
     * Sends the picture at path to the server as the account's avatar (signed as the profile
     * calls are); the server's time for it becomes the account's lastChangeAvatar, which the
     * avatar URLs carry.
     */
    public void uploadAvatar(String path) {
        // The account present at call time is captured. A reply that arrives after the account was
        // replaced or cleared fails the account != current check below and is dropped.
        final AccountInfo current = account;
        if (current == null || TextUtils.isEmpty(path)) return;
        String msisdn = current.getJidNumber();
        String token = current.getToken();
        long timestamp = System.currentTimeMillis();
        // The security parameter encrypts number, token and timestamp joined in that order, with
        // the token also passed to encrypt. For example, number 123, token abc and time 1000
        // encrypt "123abc1000".
        String url = PreferenceHelper.getInstance(app).getDomain() + "/ReengBackendBiz/user/uploadAvatar?msisdn="
                + SecurityHelper.encode(msisdn) + "&timestamp=" + timestamp + "&security="
                + SecurityHelper.encode(SecurityHelper.encrypt(app, msisdn + token + timestamp, token));
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // The reply is decrypted with the same token and must parse to JSON carrying code
                // 200. A failure to decrypt or parse lands in the catch and is only logged.
                JSONObject json = new JSONObject(SecurityHelper.decrypt(response, token));
                if (json.optInt("code") != 200 || account != current) return;
                current.setLastChangeAvatar(json.optString("lastChangeAvatar"));
                // The avatar URL is rebuilt from the new lastChangeAvatar, so the URL changes with
                // every successful upload.
                current.setAvatarUrl(app.getAvatarBusiness().buildAvatarUrl(current.getLastChangeAvatar(), msisdn, 0));
                // updateAccount persists the changed account and notifies the ChangeListeners
                // before the avatar-changed notice goes out.
                updateAccount(current);
                ListenerManager.getInstance().notifyAvatarChanged(path);
            } catch (Exception e) {
                Logger.e("AccountBusiness", e);
            }
        }, error -> Logger.e("AccountBusiness", error));
        // The file is read whole into memory before anything is queued. A missing or unreadable
        // file returns with no request sent.
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            request.setParams("avatar", Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (IOException e) {
            Logger.e("AccountBusiness", e);
            return;
        }
        // The request is sent only here, after its avatar parameter has been set.
        RequestQueueHelper.getInstance(app).addRequest(request, "avatar", false);
    }

    public void prepareMediaPick() {
    }

    public boolean isOperatorCheckEnabled() {
        return false;
    }

    public boolean isEnableE2E() {
        return false;
    }

    public boolean isEnableUploadLog() {
        return false;
    }

    public boolean isCarrierAccount() {
        return false;
    }

    public boolean isFeeDialogEnabled() {
        return false;
    }

    /** Translating messages, as the server's config turns it on for the account ("translate.enable"). */
    public boolean isTranslateEnabled() {
        // Every server-config flag here goes through the avatar business, and each one reads false
        // while that business is null.
        return app.getAvatarBusiness() != null && app.getAvatarBusiness().isFlagOn("translate.enable");
    }

    /** Numbers of the operator that don't use the app may be added (to a broadcast): they get the messages by SMS-out. */
    public boolean isAllowNonAppUser() {
        return isSmsOutEnabled();
    }

    /** SMS to numbers outside the app, as the server's config turns it on for the account ("smsout.enable"). */
    public boolean isSmsOutEnabled() {
        return app.getAvatarBusiness() != null && app.getAvatarBusiness().isFlagOn("smsout.enable");
    }

    public boolean isProfileUpdated() {
        // The profile counts as updated once the account has a non-empty name.
        return checkAccountInfo();
    }

    /** The login leaves for the picture picker: while it is up, the app does not count as gone to the background. */
    public void preparePickImage() {
        // Does nothing while the presence business is not set.
        if (app.getPresenceBusiness() != null) app.getPresenceBusiness().setActivityForResult(true);
    }

    public boolean isAnonymous() {
        // By De Morgan's law this is exactly the negation of isLoggedIn: a guest login or an
        // invalid account.
        return anonymousLogin || !isValidAccount();
    }

    public void addListener(ChangeListener listener) {
        // A listener that registers more than once is still kept only once, so it is called once
        // per update.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /** The SMS-out settings are offered while the server's config turns SMS-out on ("smsout.enable"). */
    public boolean hasSmsOutFeature() {
        return isSmsOutEnabled();
    }

    /** Whether SMS that arrive through SMS-out may be answered from the app. */
    public boolean canReplySms() {
        return isSmsOutEnabled();
    }

    /** The development server was picked from the about screen's hidden prompt. */
    public boolean isDev() {
        // Kept in the account preferences, so the choice survives restarts. With no stored value
        // it reads false.
        return prefs().getBoolean("is_dev", false);
    }

    public void setDev(boolean dev) {
        prefs().edit().putBoolean("is_dev", dev).apply();
    }

    /** Friend suggestions in the feed, as the server's config turns them on for the account ("friend.suggest.enable"). */
    public boolean isFriendSuggestEnabled() {
        return app.getAvatarBusiness() != null && app.getAvatarBusiness().isFlagOn("friend.suggest.enable");
    }

    public boolean isFriendIconHidden() {
        return false;
    }

    public boolean isShow5Dmax() {
        return false;
    }

    public boolean isSecurityAvailable() {
        return false;
    }

    /** The account is on the app's operator: the account's region is the operator's country. */
    public boolean isViettel() {
        // With no account the region is null, which never equals the default region, so the result
        // is false.
        return PhoneNumberHelper.DEFAULT_REGION.equals(getRegionCode());
    }

    public boolean isEncryptEnabled() {
        return false;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean checkAccountInfo() {
        return account != null && !TextUtils.isEmpty(account.getName());
    }

    public boolean isPrivilegeAllowed() {
        return false;
    }

    /** Whether the server's config turned on the second version of app calls for this account. */
    public boolean isEnableCallV2() {
        // Nothing in this class writes "enable_call_v2", and while the key is absent it reads
        // false.
        return prefs().getBoolean("enable_call_v2", false);
    }

    /** Paid calls to numbers outside the app, as the server's config turns them on for the account ("callout.enable"). */
    public boolean isCallOutEnabled() {
        return app.getAvatarBusiness() != null && app.getAvatarBusiness().isFlagOn("callout.enable");
    }

    /** The device can send SMS (it has telephony). */
    public boolean canSendSms() {
        return app.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY);
    }

    public boolean isUmoneyAccount() {
        return false;
    }

    /** The account's number is a mobile number (not a fixed line), as its country's numbering tells. */
    public boolean isMobileSubscriber() {
        com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = com.jalrolix.mocha.helper.PhoneNumberHelper.getInstance()
                .parsePhoneNumber(null, getJidNumber(), getRegionCode());
        // A number that cannot be parsed gives false.
        if (number == null) return false;
        com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType type =
                com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getNumberType(number);
        // FIXED_LINE_OR_MOBILE counts as mobile because libphonenumber returns it when a numbering
        // plan cannot tell the two apart, as with North American numbers.
        return type == com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType.MOBILE
                || type == com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE;
    }

    public boolean isFiveDmaxMode() {
        return false;
    }

    public boolean isSecurityAllowed() {
        return false;
    }

    public boolean isCallEnabled() {
        return false;
    }

    public boolean isCallOutAllowed() {
        return false;
    }

    /** The account is logged in with its number (not as a guest). */
    public boolean isActivated() {
        // Same result as isLoggedIn: a valid account that is not a guest login.
        return isLoggedIn();
    }
}
