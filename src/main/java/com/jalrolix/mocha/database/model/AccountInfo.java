/*
 * Carries an account's profile, phone numbers, identity card data, avatar data and chat token as
 * plain fields, on top of the region code and resource it inherits from Account. Setters store
 * whatever they are given, with no checks, and most getters hand the field straight back. A few
 * accessors are derived instead: the country code falls back to the inherited region code, the
 * avatar id and lastChangeAvatar are one field under two names, the birthday text is also read and
 * written as a long, and isActive combines token and jidNumber.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

public class AccountInfo extends Account {
    private boolean needDownloadAvatar;
    private String avatarPath;
    private String facebookId;
    private String name;
    private int gender;
    private String birthday;
    private String lastChangeAvatar;
    private String avatarUrl;
    private String token;
    private String jidNumber;
    private String countryCode;
    private String birthdayString;
    private String status;
    private String accountId;
    private String avatarVerify;
    private String idCardNumber;
    private String frontIdCard;
    private String backIdCard;
    private String msisdn;
    private String phoneNumber;
    private String virtualNumber;
    private String identityNumber;
    private String identityDetail;
    private String preKey;

    /** The account's end-to-end encryption key, the one its contacts encrypt to; null until it has one. */
    public String getPreKey() {
        return preKey;
    }

    public boolean getNeedDownloadAvatar() {
        return needDownloadAvatar;
    }

    public void setNeedDownloadAvatar(boolean needDownloadAvatar) {
        this.needDownloadAvatar = needDownloadAvatar;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLastChangeAvatar() {
        return lastChangeAvatar;
    }

    public void setLastChangeAvatar(String lastChangeAvatar) {
        this.lastChangeAvatar = lastChangeAvatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJidNumber() {
        return jidNumber;
    }

    public void setJidNumber(String jidNumber) {
        this.jidNumber = jidNumber;
    }

    /** The account's country: the region code that the login keeps, unless one was set. */
    public String getCountryCode() {
        // Example: with no country code set and a region code of "VN", this returns "VN"; calling
        // setCountryCode(null) brings the fallback back, so null is returned only when both values
        // are null.
        return countryCode != null ? countryCode : getRegionCode();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getBirthdayString() {
        return birthdayString;
    }

    public void setBirthdayString(String birthdayString) {
        this.birthdayString = birthdayString;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /** The avatar's id is the time the server took it (lastChangeAvatar): the avatar URLs carry it. */
    public String getAvatarId() {
        return lastChangeAvatar;
    }

    /**
     * Writes the same field as setLastChangeAvatar, so getLastChangeAvatar then returns this id;
     * changing either pair of accessors changes both.
     */
    public void setAvatarId(String avatarId) {
        this.lastChangeAvatar = avatarId;
    }

    public String getAvatarVerify() {
        return avatarVerify;
    }

    public void setAvatarVerify(String avatarVerify) {
        this.avatarVerify = avatarVerify;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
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

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }



    /** The birthday as a time (it is kept as the text of that number); -1 when there is none. */
    public long getBirthdayTime() {
        // Null and empty text return -1 here, before any parsing is tried.
        if (birthday == null || birthday.isEmpty()) return -1;
        try {
            // Trimming lets padded text parse: " 12345 " gives 12345.
            return Long.parseLong(birthday.trim());
        } catch (NumberFormatException e) {
            // Text that is not a whole number, such as "1990-01-02", or a value past the long
            // range lands here; a stored "-1" also reads as -1, so -1 cannot tell a missing
            // birthday from that value.
            return -1;
        }
    }

    public void setBirthdayTime(long birthdayTime) {
        // Replaces the birthday text with the decimal form of the number, so getBirthdayTime reads
        // it back unchanged; birthdayString is a separate field and is left as it was.
        this.birthday = String.valueOf(birthdayTime);
    }

    public String getVirtualNumber() {
        return virtualNumber;
    }

    public void setVirtualNumber(String virtualNumber) {
        this.virtualNumber = virtualNumber;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getIdentityDetail() {
        return identityDetail;
    }

    public void setIdentityDetail(String identityDetail) {
        this.identityDetail = identityDetail;
    }

    /** An account is active once it has its number and chat token. */
    public boolean isActive() {
        // TextUtils.isEmpty is true only for null or zero length, so a token or number made of
        // spaces still counts as present.
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(jidNumber);
    }

    /** The id of the Facebook user linked to the account. */
    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }
}
