/*
 * Holds a group's details as mapped by Gson from a server response: state, subject, member total,
 * owner and member lists, avatar path and a private flag. Each field takes the JSON key named in
 * its @SerializedName, and callers read the values through getters only.
 */
package com.jalrolix.mocha.module.group.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.group.member.GroupMember;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfo implements Serializable {
    @Expose
    @SerializedName("state")
    private int state;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("total_member")
    private int totalMember;
    @Expose
    @SerializedName("owner")
    private ArrayList<GroupMember> owner = null;
    @Expose
    @SerializedName("member")
    private ArrayList<GroupMember> member = null;
    @Expose
    @SerializedName("avatar_path")
    private String avatarPath;
    /**
     * The JSON key is private, a Java keyword, so the field cannot share its name.
     */
    @Expose
    @SerializedName("private")
    private int privateGroup;


    public String getAvatarPath() {
        return avatarPath;
    }

    /**
     * Returns null when the response carried no member list, unlike getOwner.
     */
    public ArrayList<GroupMember> getMember() {
        return member;
    }

    /**
     * Never returns null: a missing owner list is replaced with an empty one on first access, and
     * that same list is returned afterwards.
     */
    public ArrayList<GroupMember> getOwner() {
        if (owner==null){
            owner=new ArrayList<>();
        }
        return owner;
    }

    public int getState() {
        return state;
    }

    public String getSubject() {
        return subject;
    }

    public int getTotalMember() {
        return totalMember;
    }

    /** 1 for a private group (only its admins add members), else 0. */
    public int getPrivateGroup() {
        return privateGroup;
    }

}
