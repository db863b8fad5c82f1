package com.jalrolix.mocha.business;

import com.jalrolix.mocha.app.ApplicationController;
import app.chat.ChangeListener;
import com.jalrolix.mocha.database.model.AccountInfo;

public class AccountBusiness {
    // FILLED
    private final ApplicationController app;

    public AccountBusiness(ApplicationController app) {
        this.app = app;
    }

    private boolean showingUpdateDialog;
    private boolean openingLogin;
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
    private String operator;
    private String locationId;
    private String userName;
    private String mochaApi;
    private String updateTitle;
    private String updateMessage;
    private String regionCode;
    private String myNumber;
    private String currentNumber;
    private String currentLanguage;
    private String userNumber;
    private String accountId;
    private String accountNumber;
    private String accessToken;
    private String userId;
    private String secret;
    private String currentLanguageCode;
    private String currentPhoneNumber;
    private AccountInfo accountInfo;
    private int callOutState;
    private String domain;
    private String currentUser;
    private String avatarPath;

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

    public String getOperator() {
        return operator;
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

    public String getMyNumber() {
        return myNumber;
    }

    public void setMyNumber(String myNumber) {
        this.myNumber = myNumber;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public String getCurrentLanguageCode() {
        return currentLanguageCode;
    }

    public void setCurrentLanguageCode(String currentLanguageCode) {
        this.currentLanguageCode = currentLanguageCode;
    }

    public String getCurrentPhoneNumber() {
        return currentPhoneNumber;
    }

    public void setCurrentPhoneNumber(String currentPhoneNumber) {
        this.currentPhoneNumber = currentPhoneNumber;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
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
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public boolean isValidRevision() { /*FILL if (reconnectAccount.isValidRevision() && reconnectAttempts < 6*/
        return false;
    }

    public boolean isValidAccount() { /*FILL if (accountBusiness.isValidAccount()) {*/
        return false;
    }

    public boolean isLoggingOut() { /*FILL if (getAccountBusiness().isLoggingOut()) {*/
        return false;
    }

    public boolean isProcessingChangeNumber() { /*FILL if(getAccountBusiness().isProcessingChangeNumber()) {*/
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

    public boolean isVip() { /*FILL int vipFlag = app.getAccountBusiness().isVip() ? 1 : 0;*/
        return false;
    }

    public boolean isRestricted() { /*FILL if (NetworkHelper.isConnectInternet(app) && reengAccount != null && reengAccount.isActive() && !app.*/
        return false;
    }

    public void updateAccount(AccountInfo a) { /*FILL app.getAccountBusiness().updateAccount(accountInfo);*/
    }

    public boolean isVerified() { /*FILL if (accountBusiness.isVerified() && !TextUtils.isEmpty(accountInfo.getIdCardNumber())) {*/
        return false;
    }

    public void uploadAvatar(String a) { /*FILL accountBusiness.uploadAvatar(getAvatarUrl());*/
    }

    public void prepareMediaPick() { /*FILL accountBusiness.prepareMediaPick();*/
    }

    public boolean isOperatorCheckEnabled() { /*FILL if (accountBusiness.isOperatorCheckEnabled()) {*/
        return false;
    }

    public boolean isEnableE2E() { /*FILL if (app.getAccountBusiness().isEnableE2E() && mContact.isReeng()) {*/
        return false;
    }

    public boolean isEnableUploadLog() { /*FILL if (!app.getAccountBusiness().isEnableUploadLog()) return;*/
        return false;
    }

    public boolean isCarrierAccount() { /*FILL if (model.isAppUser() || (mAccountBusiness.isCarrierAccount() && model.isSameCarrier())) {*/
        return false;
    }

    public boolean isFeeDialogEnabled() { /*FILL if (app.getAccountBusiness().isFeeDialogEnabled()*/
        return false;
    }

    public boolean isTranslateEnabled() { /*FILL if (settingBusiness.isTranslateEnabled() && message.getMessageType() == MessageConstants.MessageType*/
        return false;
    }

    public boolean isAllowNonAppUser() { /*FILL isAdmin = mApplication.getAccountBusiness().isAllowNonAppUser();*/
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

    public boolean isAnonymous() { /*FILL if (!app.getAccountBusiness().isAnonymous()) {*/
        return false;
    }

    public void addListener(ChangeListener a) { /*FILL app.getAccountBusiness().addListener(this);*/
    }

    public boolean isLoaded() { /*FILL if (app.getAccountBusiness().isLoaded()) {*/
        return false;
    }

    public void removeListener(ChangeListener a) { /*FILL app.getAccountBusiness().removeListener(this);*/
    }

    public boolean hasSmsOutFeature() { /*FILL if (accountBusiness.hasSmsOutFeature()) {*/
        return false;
    }

    public boolean isFriendSuggestEnabled() { /*FILL if (NetworkHelper.isConnectInternet(activity) && app.getAccountBusiness().isFriendSuggestEnabled()) */
        return false;
    }

    public boolean isFriendIconHidden() { /*FILL if (app.getAccountBusiness().isFriendIconHidden()) {*/
        return false;
    }

    public boolean isShow5Dmax() { /*FILL if (application.getAccountBusiness().isShow5Dmax()) {*/
        return false;
    }

    public boolean isSecurityAvailable() { /*FILL if (application.getAvatarBusiness().isTabSecurityEnabled() && application.getAccountBusiness().isSec*/
        return false;
    }

    public boolean isViettel() { /*FILL appController.getAccountBusiness().isViettel();*/
        return false;
    }

    public boolean isEncryptEnabled() { /*FILL if (appController.getAccountBusiness().isEncryptEnabled() && contact.isAppUser()){*/
        return false;
    }

    public boolean isLogin() { /*FILL if(ApplicationController.getInstance().getAccountBusiness().isLogin() ){*/
        return false;
    }

    public boolean checkAccountInfo() { /*FILL accountBusiness.checkAccountInfo();*/
        return false;
    }

    public boolean isPrivilegeAllowed() { /*FILL if (app.getAvatarBusiness().isMoneySavingEnabled() && app.getAccountBusiness().isPrivilegeAllowed())*/
        return false;
    }

    public boolean isCallOutEnabled() { /*FILL if (app.getAccountBusiness().isCallOutEnabled()) {*/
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

    public boolean isFiveDmaxMode() { /*FILL if (application.getAccountBusiness().isFiveDmaxMode()) {*/
        return false;
    }

    public boolean isSecurityAllowed() { /*FILL if (application.getAvatarBusiness().isSecurityEnabled() && ApplicationController.getInstance().getAc*/
        return false;
    }

    public boolean isCallEnabled() { /*FILL if (!thread.isStranger() && (isCanCall && app.getAccountBusiness().isCallEnabled() || app.getAccount*/
        return false;
    }

    public boolean isCallOutAllowed() { /*FILL if (!thread.isStranger() && (isCanCall && app.getAccountBusiness().isCallEnabled() || app.getAccount*/
        return false;
    }

    public boolean isActivated() { /*FILL if (app.getAccountBusiness().isActivated()) {*/
        return false;
    }
}
