package com.mq.myvtg.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.cache.ModelCacheExt;

/**
 * The subscriber's balances: main and promotion accounts (prepaid), charges and debt
 * (postpaid), the data left (MB) and the current package names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelSubAccountInfo extends ModelCacheExt {
    @JsonProperty("name")
    public String name;

    @JsonProperty("dataPkgName")
    public String dataPkgName;

    @JsonProperty("mainAcc")
    public Double mainAcc;

    @JsonProperty("proAcc")
    public Double proAcc;

    @JsonProperty("prePost")
    public Double prePost;

    @JsonProperty("debPost")
    public Double debPost;

    @JsonProperty("dataVolume")
    public double dataVolume;

    public static ModelSubAccountInfo loadFromCache(Context con) {
        return (ModelSubAccountInfo) loadModelFromCache(con, ModelSubAccountInfo.class);
    }
}
