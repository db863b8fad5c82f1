package com.jalrolix.mocha.business;

import android.text.TextUtils;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.ContactSyncHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.v5.home.fragment.TabHomeFragmentV2;
import core.common.lib.data.constant.MessageConstants;
import core.sdk.base.model.message.MessageConstants.MessageType;

public class AccountBusiness {
    // FILLED
    private String frontIdCard;
    private String backIdCard;
    private boolean anonymousLogin;
    private String phoneNumber;
    private String token;
    private String countryCode;
    private AccountInfo currentAccount;
    private String languageCode;
    private String deviceLanguage;
    private String msisdn;
    private String jidNumber;
    private String userName;
    private String mochaApi;
    private String updateTitle;
    private String updateMessage;
    private String regionCode;
    private String currentLanguage;
    private String userNumber;
    private String accountNumber;
    private String accessToken;
    private String userId;
    private String secret;
    private String currentPhoneNumber;
    private String domain;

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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(AccountInfo currentAccount) {
        this.currentAccount = currentAccount;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getJidNumber() {
        return jidNumber;
    }

    public void setJidNumber(String jidNumber) {
        this.jidNumber = jidNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCurrentPhoneNumber() {
        return currentPhoneNumber;
    }

    public void setCurrentPhoneNumber(String currentPhoneNumber) {
        this.currentPhoneNumber = currentPhoneNumber;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isValidRevision() { /*FILL if (reconnectAccount.isValidRevision() && reconnectAttempts < 6*/
        return false;
    }

    public boolean isValidAccount() { /*FILL if (accountBusiness.isValidAccount()) {*/
        return false;
    }

    public static boolean isLoggingOut() { /*FILL if (getAccountBusiness().isLoggingOut()) {*/
        return false;
    }

    public static boolean isProcessingChangeNumber() { /*FILL if(getAccountBusiness().isProcessingChangeNumber()) {*/
        return false;
    }

    public void init() { /*FILL accountBusiness.init();*/
    }

    public boolean isLoggedIn() { /*FILL if (accountBusiness != null && accountBusiness.isLoggedIn()) {*/
        return false;
    }

    public void updateLanguageCode() { /*FILL accountBusiness.updateLanguageCode();*/
    }

    public boolean shouldMonitorSignal() { /*FILL if (accountBusiness.shouldMonitorSignal()) {*/
        return false;
    }

    public static boolean isVip() { /*FILL int vipFlag = app.getAccountBusiness().isVip() ? 1 : 0;*/
        return false;
    }

    public static String getOperator() { /*FILL + screenDensity + screenWidth + String.valueOf(vipFlag) + app.getAccountBusiness().getOperator() +*/
        return null;
    }

    public static boolean isRestricted() { /*FILL if (NetworkHelper.isConnectInternet(app) && reengAccount != null && reengAccount.isActive() && !app.*/
        return false;
    }

    public static String getLocationId() { /*FILL jsonObject.put("locationId", app.getAccountBusiness().getLocationId());*/
        return null;
    }

    public static void updateAccount(AccountInfo a) { /*FILL app.getAccountBusiness().updateAccount(accountInfo);*/
    }

    public static boolean isShowingUpdateDialog() { /*FILL if (!application.getAccountBusiness().isShowingUpdateDialog()) {*/
        return false;
    }

    public static void setShowingUpdateDialog(boolean a) { /*FILL application.getAccountBusiness().setShowingUpdateDialog(true);*/
    }

    public static void setOpeningLogin(boolean a) { /*FILL application.getAccountBusiness().setOpeningLogin(true);*/
    }

    public static String getMyNumber() { /*FILL String myNumber = mApp.getAccountBusiness().getMyNumber();*/
        return null;
    }

    public boolean isVerified() { /*FILL if (accountBusiness.isVerified() && !TextUtils.isEmpty(accountInfo.getIdCardNumber())) {*/
        return false;
    }

    public void uploadAvatar(String a) { /*FILL accountBusiness.uploadAvatar(getAvatarUrl());*/
    }

    public void prepareMediaPick() { /*FILL accountBusiness.prepareMediaPick();*/
    }

    public static String getCurrentNumber() { /*FILL if (message.getSender().equals(ApplicationController.getInstance().getAccountBusiness().getCurrentNu*/
        return null;
    }

    public boolean isOperatorCheckEnabled() { /*FILL if (accountBusiness.isOperatorCheckEnabled()) {*/
        return false;
    }

    public static boolean isEnableE2E() { /*FILL if (app.getAccountBusiness().isEnableE2E() && mContact.isReeng()) {*/
        return false;
    }

    public static boolean isEnableUploadLog() { /*FILL if (!app.getAccountBusiness().isEnableUploadLog()) return;*/
        return false;
    }

    public boolean isCarrierAccount() { /*FILL if (model.isAppUser() || (mAccountBusiness.isCarrierAccount() && model.isSameCarrier())) {*/
        return false;
    }

    public static boolean isFeeDialogEnabled() { /*FILL if (app.getAccountBusiness().isFeeDialogEnabled()*/
        return false;
    }

    public boolean isTranslateEnabled() { /*FILL if (settingBusiness.isTranslateEnabled() && message.getMessageType() == MessageConstants.MessageType*/
        return false;
    }

    public static boolean isAllowNonAppUser() { /*FILL isAdmin = mApplication.getAccountBusiness().isAllowNonAppUser();*/
        return false;
    }

    public boolean isSmsOutEnabled() { /*FILL } else if (contact.isAppUser() || accountBusiness.isSmsOutEnabled() && contact.isSameOperator()) {*/
        return false;
    }

    public boolean isProfileUpdated() { /*FILL if (accountManager.isValidAccount() && (!accountManager.isProfileUpdated())) {*/
        return false;
    }

    public void preparePickImage() { /*FILL accountManager.preparePickImage();*/
    }

    public static String getAccountId() { /*FILL .getUserInfo(appController.getAccountBusiness().getAccountId(), new ContactSyncHelper.RestoreCallbac*/
        return null;
    }

    public static String getCurrentLanguageCode() { /*FILL response.putParameter("languageCode", application.getAccountBusiness().getCurrentLanguageCode());*/
        return null;
    }

    public boolean isAnonymous() { /*FILL if (!app.getAccountBusiness().isAnonymous()) {*/
        return false;
    }

    public static void addListener(TabHomeFragmentV2 a) { /*FILL app.getAccountBusiness().addListener(this);*/
    }

    public static boolean isLoaded() { /*FILL if (app.getAccountBusiness().isLoaded()) {*/
        return false;
    }

    public static void removeListener(TabHomeFragmentV2 a) { /*FILL app.getAccountBusiness().removeListener(this);*/
    }

    public boolean hasSmsOutFeature() { /*FILL if (accountBusiness.hasSmsOutFeature()) {*/
        return false;
    }

    public static String getAccountInfo() { /*FILL userProfile = appController.getAccountBusiness().getAccountInfo();*/
        return null;
    }

    public static boolean isFriendSuggestEnabled() { /*FILL if (NetworkHelper.isConnectInternet(activity) && app.getAccountBusiness().isFriendSuggestEnabled()) */
        return false;
    }

    public static boolean isFriendIconHidden() { /*FILL if (app.getAccountBusiness().isFriendIconHidden()) {*/
        return false;
    }

    public static boolean isShow5Dmax() { /*FILL if (application.getAccountBusiness().isShow5Dmax()) {*/
        return false;
    }

    public static boolean isSecurityAvailable() { /*FILL if (application.getAvatarBusiness().isTabSecurityEnabled() && application.getAccountBusiness().isSec*/
        return false;
    }

    public boolean isViettel() { /*FILL appController.getAccountBusiness().isViettel();*/
        return false;
    }

    public static int getCallOutState() { /*FILL int callOut = app.getAccountBusiness().getCallOutState();*/
        return 0;
    }

    public static boolean isEncryptEnabled() { /*FILL if (appController.getAccountBusiness().isEncryptEnabled() && contact.isAppUser()){*/
        return false;
    }

    public static boolean isLogin() { /*FILL if(ApplicationController.getInstance().getAccountBusiness().isLogin() ){*/
        return false;
    }

    public boolean checkAccountInfo() { /*FILL accountBusiness.checkAccountInfo();*/
        return false;
    }

    public static boolean isPrivilegeAllowed() { /*FILL if (app.getAvatarBusiness().isMoneySavingEnabled() && app.getAccountBusiness().isPrivilegeAllowed())*/
        return false;
    }

    public static boolean isCallOutEnabled() { /*FILL if (app.getAccountBusiness().isCallOutEnabled()) {*/
        return false;
    }

    public boolean canSendSms() { /*FILL if (app.getAccountBusiness().isSmsOutEnabled() && accountBusiness.canSendSms()) {*/
        return false;
    }

    public boolean isUmoneyAccount() { /*FILL if (app.getAvatarBusiness().isUmoneyEnabled() && accountBusiness.isUmoneyAccount()) {*/
        return false;
    }

    public boolean isMobileSubscriber() { /*FILL if (app.getAvatarBusiness().isMyViettelEnabled() && accountBusiness.isMobileSubscriber()) {*/
        return false;
    }

    public static boolean isFiveDmaxMode() { /*FILL if (application.getAccountBusiness().isFiveDmaxMode()) {*/
        return false;
    }

    public static boolean isSecurityAllowed() { /*FILL if (application.getAvatarBusiness().isSecurityEnabled() && ApplicationController.getInstance().getAc*/
        return false;
    }

    public static String getCurrentUser() { /*FILL if (app.getAccountBusiness().getCurrentUser() != null) {*/
        return null;
    }

    public static boolean isCallEnabled() { /*FILL if (!thread.isStranger() && (isCanCall && app.getAccountBusiness().isCallEnabled() || app.getAccount*/
        return false;
    }

    public static boolean isCallOutAllowed() { /*FILL if (!thread.isStranger() && (isCanCall && app.getAccountBusiness().isCallEnabled() || app.getAccount*/
        return false;
    }

    public static String getAvatarPath() { /*FILL ApplicationController.getInstance().getAvatarBusiness().setMyAvatar(ivAvatar, ApplicationController.*/
        return null;
    }

    public static boolean isActivated() { /*FILL if (app.getAccountBusiness().isActivated()) {*/
        return false;
    }
}
