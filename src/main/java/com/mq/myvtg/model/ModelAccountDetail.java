package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.cache.ModelCacheExt;

import java.util.List;

/**
 * The subscriber's accounts in detail, kept with the language they were loaded in.
 */
public class ModelAccountDetail extends ModelCacheExt {
    public List<ModelAccountDetailItem> listAccountDetails;

    public void setListAccountDetails(List<ModelAccountDetailItem> list, String lang) {
        listAccountDetails = list;
        language = lang;
    }

    public List<ModelAccountDetailItem> getListAccountDetails(String lang) {
        return isCacheValid(lang) ? listAccountDetails : null;
    }

    /**
     * A kind of account and its balances.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ModelAccountDetailItem {
        @JsonProperty("title")
        public String title;

        @JsonProperty("values")
        public List<Value> values;
    }

    /**
     * A balance and its expiry, as text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Value {
        @JsonProperty("title")
        public String title;

        @JsonProperty("value")
        public String value;

        @JsonProperty("exp")
        public String exp;
    }
}
