/*
 * Maps the subscriber's main data from JSON, caches it through ModelCacheExt and reloads it with
 * loadFromCache. isTraTruoc tells the subscription kind from subType.
 */
package com.mq.myvtg.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.cache.ModelCacheExt;

/**
 * The subscriber's main data: name, avatar, subscription id and type (prepaid or postpaid).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelSubMainInfo extends ModelCacheExt {
    public static final int SUB_TYPE_PREPAID = 1;
    public static final int SUB_TYPE_POSTPAID = 2;

    @JsonProperty("name")
    public String name;

    @JsonProperty("avatar_url")
    public String avatar_url;

    @JsonProperty("subId")
    public int subId;

    /**
     * Defaults to prepaid, so data without subType is handled as prepaid.
     */
    @JsonProperty("subType")
    public int subType = SUB_TYPE_PREPAID;

    /**
     * Prepaid subscription.
     */
    public boolean isTraTruoc() {
        return subType == SUB_TYPE_PREPAID;
    }

    /**
     * Null when con is null, nothing is stored, or the stored JSON fails to parse.
     */
    public static ModelSubMainInfo loadFromCache(Context con) {
        return (ModelSubMainInfo) loadModelFromCache(con, ModelSubMainInfo.class);
    }

    @Override
    public String toString() {
        // Leaves out avatar_url and prints only name, subId and subType.
        return "ModelSubMainInfo{name=" + name + ", subId=" + subId + ", subType=" + subType + "}";
    }
}
