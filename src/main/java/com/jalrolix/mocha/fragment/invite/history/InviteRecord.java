/*
 * One invite record parsed by Gson from the data array: stage picks the badge and filter group,
 * timestamp feeds the date and header grouping, and to is the invited phone number.
 */
package com.jalrolix.mocha.fragment.invite.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InviteRecord implements Serializable {
    @SerializedName("stage")
    @Expose
    private int stage;
    @SerializedName("timestamp")
    @Expose
    private long timestamp;
    @SerializedName("to")
    @Expose
    private String to;

    public int getStage() {
        return stage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTo() {
        return to;
    }
}
