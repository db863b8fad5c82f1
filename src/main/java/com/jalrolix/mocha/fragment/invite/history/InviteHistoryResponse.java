/*
 * Gson target for the history response body; getData replaces a missing or null data array with an
 * empty list, so callers can check its size directly.
 */
package com.jalrolix.mocha.fragment.invite.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InviteHistoryResponse implements Serializable {
    @SerializedName("data")
    @Expose
    private ArrayList<InviteRecord> data;

    public ArrayList<InviteRecord> getData() {
        if(data == null)  data = new ArrayList<>();
        return data;
    }
}
