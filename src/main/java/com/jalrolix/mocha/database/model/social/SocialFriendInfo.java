/*
 * Holds one social friend's profile as parsed from a Gson JsonObject, with a link to a local
 * Contact and a sort order set by callers. parseFromJson overwrites only the keys that are present
 * and also passes the name to TextHelper.
 */
package com.jalrolix.mocha.database.model.social;

import c.f.b.log.Logger;

import com.google.gson.JsonObject;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.TextHelper;

import java.io.Serializable;
import java.util.Arrays;

public class SocialFriendInfo implements Serializable {
    private static final String TAG = SocialFriendInfo.class.getSimpleName();
    private String name;
    private String number;
    private String avatar;
    private String status = "";
    /**
     * Stored as the raw int; isMochaUser is true only for 1.
     */
    private int mochaUser = 0;
    private int userType = 0;
    private byte[] rowIdBytes;
    private String rowIdRequest = null;
    private int sortOrder = 1;
    private Contact linkedContact;

    public Contact getLinkedContact() {
        return linkedContact;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Returns "" for a null or empty array, otherwise the Arrays.toString form, such as "[1, 2]"
     * for the two bytes 1 and 2.
     */
    public String getRowIdString() {
        if (rowIdBytes == null || rowIdBytes.length == 0) {
            return "";
        }
        return Arrays.toString(rowIdBytes);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isMochaUser() {
        return mochaUser == 1;
    }

    /**
     * Keys are read in order, and each one present replaces its field. A value the getter can't
     * convert, such as JSON null or an object, throws and stops parsing. Fields read before it
     * stay updated, the rest keep their old values, and the error is only logged.
     */
    public void parseFromJson(JsonObject jsonObject) {
        try {
            if (jsonObject.has("name")) {
                name = jsonObject.get("name").getAsString();
                // The name is saved through the TextHelper singleton as soon as it is read, before
                // the other keys are parsed.
                saveName(name);
            }
            if (jsonObject.has("msisdn")) {
                number = jsonObject.get("msisdn").getAsString();
            }
            if (jsonObject.has("avatar")) {
                avatar = jsonObject.get("avatar").getAsString();
            }
            if (jsonObject.has("status")) {
                status = jsonObject.get("status").getAsString();
            }
            if (jsonObject.has("isMochaUser")) {
                mochaUser = jsonObject.get("isMochaUser").getAsInt();
            }
            if (jsonObject.has("user_type")) {
                userType = jsonObject.get("user_type").getAsInt();
            }
            if (jsonObject.has("rowIdRequest")) {
                rowIdRequest = jsonObject.get("rowIdRequest").getAsString();
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }

    public void setLinkedContact(Contact linkedContact) {
        this.linkedContact = linkedContact;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void saveName(String nameJid) {
        TextHelper.getInstance().saveName(nameJid);
    }

    @Override
    public String toString() {
        return "SocialFriendInfo name: " + name + " number: " + number + " avatar: "
                + avatar + " status: " + status + " isMocha: " + mochaUser
                + " userType: " + userType
                + " rowIdString: " + getRowIdString()
                + " rowIdRequest: " + rowIdRequest;
    }
}
