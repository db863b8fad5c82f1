package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A data plan in a list: state 1 is the subscriber's plan, 2 a change being processed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDataPackage {
    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("shortDes")
    public String shortDes;

    @JsonProperty("iconUrl")
    public String iconUrl;

    @JsonProperty("state")
    public int state;

    @JsonProperty("alreadyRegistered")
    public boolean alreadyRegistered;

    public String getShortDes() {
        return shortDes == null ? "" : shortDes;
    }
}
