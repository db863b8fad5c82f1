/*
 * Stores one stranger entry: ids, the names and avatar each side showed, a creation time, type and
 * state enums, and display strings. Several accessor pairs share one field: getName/setName share
 * friendName with getFriendName/setFriendName, getAvatar/setAvatar share friendAvatar with
 * getFriendAvatar/setFriendAvatar, and getType/setType share strangerType with
 * getStrangerType/setStrangerType. The state is passed in as a string and matched to the enum by
 * name. isSameInfo lets a caller check whether incoming names and avatar differ from the stored
 * ones.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

public class StrangerPhoneNumber {
    public enum StrangerType {
        mocha_stranger, music_stranger, other_app_stranger
    }

    /**
     * setState matches these constant names exactly, so an incoming string must be spelled
     * not_accept or accepted, with the same case.
     */
    public enum StrangerState {
        not_accept, accepted
    }

    private String appId;
    private String phoneNumber;
    private String myName;
    private String friendName;
    private String friendAvatar;
    private long id;
    private String extraColumn1;
    private String extraColumn2;
    private long createDate;
    private StrangerType strangerType;
    /**
     * Null until setState finds a matching name, and set back to null whenever a later call passes
     * an unknown name.
     */
    private StrangerState state;
    private String avatarPath;
    private String lastChangeAvatar;
    private String avatarUrl;
    private String msisdn;
    private String displayNumber;
    private String displayName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getExtraColumn1() {
        return extraColumn1;
    }

    public void setExtraColumn1(String extraColumn1) {
        this.extraColumn1 = extraColumn1;
    }

    public String getExtraColumn2() {
        return extraColumn2;
    }

    public void setExtraColumn2(String extraColumn2) {
        this.extraColumn2 = extraColumn2;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public StrangerType getStrangerType() {
        return strangerType;
    }

    public void setStrangerType(StrangerType strangerType) {
        this.strangerType = strangerType;
    }

    public String getName() {
        return friendName;
    }

    public void setName(String name) {
        this.friendName = name;
    }

    public String getAvatar() {
        return friendAvatar;
    }

    public void setAvatar(String avatar) {
        this.friendAvatar = avatar;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getLastChangeAvatar() {
        return lastChangeAvatar;
    }

    public void setLastChangeAvatar(String lastChangeAvatar) {
        this.lastChangeAvatar = lastChangeAvatar;
    }

    public StrangerType getType() {
        return strangerType;
    }

    public void setType(StrangerType type) {
        this.strangerType = type;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public StrangerState getState() {
        return state;
    }

    /** Takes the state's name; an unknown name leaves no state. */
    public void setState(String state) {
        // Clearing the field first makes a failed match leave null instead of the previous state.
        // Example: with the state at accepted, setState("Accepted") gives null because matching is
        // case-sensitive, and setState(null) also gives null because a constant's name never
        // equals null.
        this.state = null;
        for (StrangerState value : StrangerState.values()) {
            // The loop does not stop after a match, but the constant names are distinct, so at
            // most one value matches.
            if (value.name().equals(state)) this.state = value;
        }
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isSameInfo(String myName, String friendName, String friendAvatar) {
        // TextUtils.equals treats two nulls as equal, so a stored null matches a passed null,
        // while a null and an empty string do not match. All three values must match for the
        // result to be true.
        return TextUtils.equals(this.myName, myName) && TextUtils.equals(this.friendName, friendName)
                && TextUtils.equals(this.friendAvatar, friendAvatar);
    }
}
