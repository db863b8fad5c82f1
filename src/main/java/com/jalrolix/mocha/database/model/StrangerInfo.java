/*
 * Holds a stranger's profile as plain fields: numbers, names, avatar data, status, birthday,
 * gender, a key and a list of profile album items. Several accessors share fields: getAvatarId and
 * getLastChangeAvatar read the same value, and isMochaUser and isStranger both return isReeng,
 * which compares state with the contact constant. getDisplayName picks the first usable name in a
 * fixed order.
 */
package com.jalrolix.mocha.database.model;

import com.jalrolix.mocha.app.ApplicationController;

public class StrangerInfo {
    private long subscribeTime;
    private int state;
    private String jidNumber;
    /**
     * Backs both the avatar-id accessors and the last-change-avatar accessors, so setting either
     * one changes what both getters return.
     */
    private String lastChangeAvatar;
    private String name;
    private String avatarPath;
    private String friendName;
    private String phoneNumber;
    private int strangerType;
    private String status;
    private long id;
    private int gender;
    private String birthday;
    private String publicKey;

    public long getSubscribeTime() {
        return subscribeTime;
    }

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The avatar's id is the time the server took it (lastChangeAvatar): the avatar URLs carry it. */
    public String getAvatarId() {
        return lastChangeAvatar;
    }

    public void setAvatarId(String avatarId) {
        this.lastChangeAvatar = avatarId;
    }

    public String getJidNumber() {
        return jidNumber;
    }

    public void setJidNumber(String jidNumber) {
        this.jidNumber = jidNumber;
    }

    public String getLastChangeAvatar() {
        return lastChangeAvatar;
    }

    public void setLastChangeAvatar(String lastChangeAvatar) {
        this.lastChangeAvatar = lastChangeAvatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getStrangerType() {
        return strangerType;
    }

    public void setStrangerType(int strangerType) {
        this.strangerType = strangerType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /** An app user: state 1, as for a contact (Contact.STATE_REENG). */
    public boolean isReeng() {
        return state == Contact.STATE_REENG;
    }

    /** The name the user gave, else the name the server sent, else the number. */
    public String getDisplayName(ApplicationController application) {
        // Empty strings are skipped in the same way as null. For example, friendName "" with name
        // "B" returns "B".
        if (friendName != null && !friendName.isEmpty()) return friendName;
        if (name != null && !name.isEmpty()) return name;
        // The number fallback works differently: an empty phoneNumber is returned as it is, and
        // jidNumber is used only when phoneNumber is null, so the result can be empty or null.
        return phoneNumber != null ? phoneNumber : jidNumber;
    }

    public boolean hasBirthday() {
        // An empty birthday counts as none, the same as null.
        return birthday != null && !birthday.isEmpty();
    }

    public boolean isViettel() {
        // Returns false for every instance; no field affects it.
        return false;
    }

    public boolean isAppUser() {
        // Returns false for every instance; no field affects it.
        return false;
    }

    /** Uses the app, as a contact who does (Contact.isMochaUser). */
    public boolean isMochaUser() {
        return isReeng();
    }

    /** A stranger on the app, whose presence can be followed as an app-user contact's is. */
    public boolean isStranger() {
        return isReeng();
    }


    /**
     * Starts as an empty list, so getImageProfile returns non-null unless setImageProfile passes
     * null. The getter returns the list itself, so a caller that adds to it changes this object.
     */
    private java.util.ArrayList<AlbumItem> imageProfile = new java.util.ArrayList<>();

    public java.util.ArrayList<AlbumItem> getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(java.util.ArrayList<AlbumItem> imageProfile) {
        this.imageProfile = imageProfile;
    }
}
