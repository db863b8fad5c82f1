/*
 * Models one entry of the contact list together with the app profile behind it: numbers, names,
 * avatar data, keys, status, birthday and photo albums. Most members only store and return a
 * field, but several getters fill gaps: the phone number, number and contact info fall back to
 * jidNumber, the placeholder colour comes from the number's last digit and the short name from the
 * name's initials, all computed on each call and never stored. The state field decides app use
 * through isReeng, which three other predicates repeat, and sameOperator backs three more
 * predicates and the call-out check.
 */
package com.jalrolix.mocha.database.model;

import java.util.ArrayList;

import android.text.TextUtils;

public class Contact {
    private String nickName;
    private String displayName;


    public Contact() {
    }

    /**
     * Leaves state at 0, so isReeng and the predicates built on it answer false for a contact made
     * this way.
     */
    public Contact(String jidNumber, String name) {
        this.jidNumber = jidNumber;
        this.name = name;
    }

    /**
     * Passing STATE_REENG (1) as state is what makes the contact count as an app user.
     */
    public Contact(String jidNumber, String name, int state) {
        this.jidNumber = jidNumber;
        this.name = name;
        this.state = state;
    }
    /** State of a number that uses the app (the other states: 0 not using it, 4 unsubscribed). */
    public static final int STATE_REENG = 1;
    /**
     * False until setSameOperator is called; it is the only input of the three same-operator
     * predicates and one of the two conditions of isCallOutSupported.
     */
    private boolean sameOperator;
    private String jidNumber;
    private int state;
    private String name;
    private String contactId;
    private boolean checked;
    private boolean disable;
    private String msisdn;
    private long subscribeTime;
    private String trimmedName;
    private String phoneNumber;
    private String avatar;
    private int avatarType;
    private String colorType;
    private String shortName;
    private String avatarVerify;
    private String numberId;
    private String lastChangeAvatar;
    private String avatarPath;
    private String preKey;
    private String number;
    private String phoneId;
    private String contactInfo;
    private String status;
    private int gender;
    private String birthdayString;
    private String id;
    /**
     * The getters for both lists return the stored list itself, so edits through them change this
     * contact; both are null until set.
     */
    private ArrayList<AlbumItem> imageProfile;
    private ArrayList<AlbumItem> albums;
    private String contactNumber;
    private String publicKey;
    private int statusId;
    private String rawNumber;

    public String getJidNumber() {
        return jidNumber;
    }

    public void setJidNumber(String jidNumber) {
        this.jidNumber = jidNumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public String getTrimmedName() {
        return trimmedName;
    }

    public void setTrimmedName(String trimmedName) {
        this.trimmedName = trimmedName;
    }

    /** The contact's number: the one set under this name, else its jid number (one number, several names). */
    public String getPhoneNumber() {
        // Passing null to setPhoneNumber brings the fallback back, so null is returned only when
        // jidNumber is null too.
        return phoneNumber != null ? phoneNumber : jidNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The avatar's id is the time the server took it (lastChangeAvatar): the avatar URLs carry it. */
    public String getAvatarId() {
        // Shares lastChangeAvatar with getLastChangeAvatar and setLastChangeAvatar, so the avatar
        // id and the last change value are one stored string.
        return lastChangeAvatar;
    }

    public void setAvatarId(String avatarId) {
        this.lastChangeAvatar = avatarId;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    /** The placeholder's colour (0..9); when none was stored, the number's last digit (3 for no digit). */
    public String getColorType() {
        // A stored colour is returned as is; with none stored and no jidNumber, the result is
        // null.
        if (colorType != null || TextUtils.isEmpty(jidNumber)) return colorType;
        // Character.digit gives -1 for a last character that is not a decimal digit, such as a
        // letter.
        int digit = Character.digit(jidNumber.charAt(jidNumber.length() - 1), 10);
        // Example: jidNumber "0912345678" ends in 8 and yields "8", while one ending in "x" yields
        // "3"; nothing is stored, so the result follows later changes of jidNumber.
        return String.valueOf(digit < 0 ? 3 : digit);
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    /**
     * The letters on the avatar placeholder; when none were stored, the first letters of the name's
     * first and last words (a name without letters, such as a number, gives its last three characters).
     */
    public String getShortName() {
        // A stored short name wins; with none stored and a null or blank name, null comes back.
        if (shortName != null || name == null || name.trim().isEmpty()) return shortName;
        // (?s) lets the dot cross line breaks, so a letter anywhere counts; without one, the last
        // three characters of the trimmed name are taken, or all of it when shorter: "0912 345"
        // gives "345", "42" gives "42".
        if (!name.matches("(?s).*\\p{L}.*")) return name.trim().substring(Math.max(0, name.trim().length() - 3));
        // Splitting the trimmed, non-blank name on whitespace runs leaves a non-empty first word,
        // so the substring below cannot fail.
        String[] words = name.trim().split("\\s+");
        // Takes the first character of the first and last words, which need not be letters: "red
        // fox" gives "rf", "An" gives "A", "123 Minh" gives "1M".
        String letters = words[0].substring(0, 1) + (words.length > 1 ? words[words.length - 1].substring(0, 1) : "");
        // Uppercases with the device's default locale, so the letters can differ between locales,
        // as with a dotted or dotless i.
        return letters.toUpperCase();
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAvatarVerify() {
        return avatarVerify;
    }

    public void setAvatarVerify(String avatarVerify) {
        this.avatarVerify = avatarVerify;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getLastChangeAvatar() {
        return lastChangeAvatar;
    }

    public void setLastChangeAvatar(String lastChangeAvatar) {
        this.lastChangeAvatar = lastChangeAvatar;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getPreKey() {
        return preKey;
    }

    public void setPreKey(String preKey) {
        this.preKey = preKey;
    }

    /** The contact's number: the one set under this name, else its jid number. */
    public String getNumber() {
        // Independent of phoneNumber although both fall back to jidNumber: setting one does not
        // change what the other returns.
        return number != null ? number : jidNumber;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    /** What identifies the row as a contact: its info when set, else its chat number (a section header has neither). */
    public String getContactInfo() {
        // Returns null only when contactInfo and jidNumber are both null.
        return contactInfo != null ? contactInfo : jidNumber;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthdayString() {
        return birthdayString;
    }

    public void setBirthdayString(String birthdayString) {
        this.birthdayString = birthdayString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<AlbumItem> getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(ArrayList<AlbumItem> imageProfile) {
        this.imageProfile = imageProfile;
    }

    public ArrayList<AlbumItem> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumItem> albums) {
        this.albums = albums;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getRawNumber() {
        return rawNumber;
    }

    public void setRawNumber(String rawNumber) {
        this.rawNumber = rawNumber;
    }

    public boolean isReeng() {
        // Only state 1 counts; every other value, including the default 0, gives false.
        return state == STATE_REENG;
    }

    public boolean isViettel() {
        return sameOperator;
    }

    public boolean hasAvatar() {
        // Either a non-empty avatar id (lastChangeAvatar) or a non-empty avatar string is enough;
        // avatarPath is not consulted.
        return !TextUtils.isEmpty(lastChangeAvatar) || !TextUtils.isEmpty(avatar);
    }

    public boolean isReengUser() {
        // Same answer as isReeng, as are isAppUser and isMochaUser, so a change to isReeng changes
        // all of them.
        return isReeng();
    }

    public boolean isSupportE2E() {
        // Both keys must be non-empty; a contact with only one of them answers false.
        return !TextUtils.isEmpty(preKey) && !TextUtils.isEmpty(publicKey);
    }

    public boolean isAppUser() {
        return isReeng();
    }

    public boolean isSameCarrier() {
        // Same value as isSameOperator: both only read sameOperator.
        return sameOperator;
    }

    public boolean isSameOperator() {
        return sameOperator;
    }

    public boolean hasBirthday() {
        // Looks at birthdayString only; any non-empty text, spaces included, counts as a birthday.
        return !TextUtils.isEmpty(birthdayString);
    }

    public boolean isMochaUser() {
        return isReeng();
    }

    public boolean isCallOutSupported() {
        // Only jidNumber counts here, not number or phoneNumber, so a same-operator contact with
        // no jidNumber answers false.
        return sameOperator && !TextUtils.isEmpty(jidNumber);
    }

    public void setSameOperator(boolean sameOperator) {
        this.sameOperator = sameOperator;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
