/*
 * Holds one data package's details as read by Jackson, ignoring unknown JSON keys, and saves and
 * restores them through ModelCache under one fixed key.
 */
package com.mq.myvtg.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.cache.ModelCache;

@JsonIgnoreProperties(ignoreUnknown =  true)
public class ModelDataPackageDetail extends ModelCache{
    private static final String KEY = "wsGetDataPackageInfo";

    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("fullDes")
    public String fullDes;

    @JsonProperty("state")
    public int state = 0;

    @JsonProperty("regState")
    public int regState;

    @JsonProperty("enableAct")
    public int enableAct;

    @JsonProperty("imgDesUrl")
    public String imgDesUrl;

    /**
     * Only a regState of exactly 1 counts as registered; 0 and every other value give false.
     */
    public boolean isRegistered() {
        return regState == 1;
    }

    /**
     * Uses the same key that getKey returns, so the load reads the entry this model is saved
     * under.
     */
    public static ModelDataPackageDetail loadFromCache(Context con) {
        return (ModelDataPackageDetail) ModelCache.loadFromCache(con, KEY, ModelDataPackageDetail.class);
    }

    @Override
    protected String getKey() {
        return KEY;
    }
}
