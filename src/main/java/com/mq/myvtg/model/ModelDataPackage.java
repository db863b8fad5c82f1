/*
 * Maps one offered data package from JSON, with name from ModelBase. Primitive fields default to 0
 * or false when the server omits them.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A data package offered (state 1: the subscriber has it, 2: being processed).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDataPackage extends ModelBase {
    @JsonProperty("code")
    public String code;

    @JsonProperty("shortDes")
    public String shortDes;

    @JsonProperty("iconUrl")
    public String iconUrl;

    @JsonProperty("price")
    public double price;

    @JsonProperty("state")
    public int state;

    @JsonProperty("alreadyRegistered")
    public boolean alreadyRegistered;

    /**
     * Returns an empty string instead of null, so callers can show or measure it without a null
     * check.
     */
    public String getShortDes() {
        return shortDes == null ? "" : shortDes;
    }
}
