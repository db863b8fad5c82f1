package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A data plan's detail page: name, description (HTML), picture and state (1 registered, 2 being
 * processed).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDataPackageInfo extends ModelBasePageData {
    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("fullDes")
    public String fullDes;

    @JsonProperty("imgDesUrl")
    public String imgDesUrl;

    @JsonProperty("state")
    public int state;

    public boolean isRegistered() {
        return state == 1;
    }
}
