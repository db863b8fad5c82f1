/*
 * Carries a user's number, name, type, app state, id and avatar as plain fields. It implements
 * Serializable so instances can go through Java serialization, and every field is a String or an
 * int.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public UserInfo() {
    }

    /**
     * Sets only msisdn and name. The int fields start at 0, so isUserMocha stays false until
     * setStateMocha(1) is called.
     */
    public UserInfo(String msisdn, String name) {
        this.msisdn = msisdn;
        this.name = name;
    }
    private String msisdn;
    private String name;
    private int user_type;
    private int stateMocha;
    private String id;
    private String avatar;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getStateMocha() {
        return stateMocha;
    }

    public void setStateMocha(int stateMocha) {
        this.stateMocha = stateMocha;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** A user of the app (stateMocha 1). */
    public boolean isUserMocha() {
        return stateMocha == 1;
    }

    /**
     * Returns false for every instance; no field affects it.
     */
    public boolean isAddFriend() {
        return false;
    }
}
