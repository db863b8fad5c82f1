/*
 * Represents one group member as mapped by Gson, taking the avatar from either the avatar key or
 * the lastAvatar key in the JSON.
 */
package com.jalrolix.mocha.module.group.member;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupMember implements Serializable {
    @Expose
    @SerializedName(value = "avatar",alternate = {"lastAvatar" })
    private String avatar;
    private int state=-1;
    @Expose
    @SerializedName("msisdn")
    private String msisdn;
    @Expose
    @SerializedName("name")
    private String name;
    public GroupMember(){

    }

    public String getAvatar() {
        return avatar;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    /**
     * Builds a member known only by msisdn; avatar and name stay null.
     */
    public GroupMember(String msisdn){
        this.msisdn=msisdn;
    }
}
