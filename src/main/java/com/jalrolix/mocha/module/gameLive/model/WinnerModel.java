/*
 * Gson-mapped winner entry with id, name, msisdn and prize, where a missing name is filled from
 * the msisdn on first read.
 */
package com.jalrolix.mocha.module.gameLive.model;

import android.text.TextUtils;

import c.f.b.log.CollectionUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WinnerModel implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("prize")
    private int prize;

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Caches the derived name in the field, so later calls and toString return it without calling
     * CollectionUtils again.
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            name = CollectionUtils.getNameFromMsisdn(msisdn);
        }
        return name;
    }

    /**
     * Exposes the prize key under the name reward.
     */
    public int getReward() {
        return prize;
    }

    @Override
    public String toString() {
        return "WinnerModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", reward='" + prize + '\'' +
                '}';
    }
}
