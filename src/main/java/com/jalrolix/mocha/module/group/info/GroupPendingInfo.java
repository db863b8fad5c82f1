/*
 * Holds the pending-member list and the approval setting returned for a group, mapped by Gson from
 * the pendingMembers and enableApprovals keys.
 */
package com.jalrolix.mocha.module.group.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.group.member.GroupMember;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupPendingInfo implements Serializable {
    @Expose
    @SerializedName("pendingMembers")
    private ArrayList<GroupMember> pendingMembers;
    @Expose
    @SerializedName("enableApprovals")
    private boolean enableApprovals;

    /**
     * Never null: an absent list becomes an empty one that later calls also return, so callers can
     * iterate without checks.
     */
    public ArrayList<GroupMember> getPendingMembers() {
        if (pendingMembers==null){
            pendingMembers=new ArrayList<>();
        }
        return pendingMembers;
    }

    /**
     * False when the key is absent, since that is the default for a primitive boolean.
     */
    public boolean getEnableApprovals() {
        return enableApprovals;
    }
}
