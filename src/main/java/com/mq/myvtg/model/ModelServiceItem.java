/*
 * Maps one service list entry from JSON, taking name from ModelBase, and exposes name and shortDes
 * through getters.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A service that can be registered or cancelled (state 1: registered, 2: being processed).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelServiceItem extends ModelBase {
    @JsonProperty("code")
    public String code;

    @JsonProperty("shortDes")
    public String shortDes;

    @JsonProperty("iconUrl")
    public String iconUrl;

    @JsonProperty("state")
    public int state;

    @JsonProperty("alreadyRegistered")
    public boolean alreadyRegistered;

    /**
     * Starts at 1, so when the JSON lacks this key the field stays 1 instead of falling back to 0.
     */
    @JsonProperty("isRegisterAble")
    public int isRegisterAble = 1;

    @JsonProperty("isMultPlan")
    public boolean isMultPlan;

    @JsonProperty("price")
    public String price;

    public String getName() {
        return name;
    }

    /**
     * Returns an empty string in place of null.
     */
    public String getShortDes() {
        return shortDes == null ? "" : shortDes;
    }
}
