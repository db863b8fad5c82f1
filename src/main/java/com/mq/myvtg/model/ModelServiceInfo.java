package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The introduction of a utility service (buying a number, SIM change, call lock ...): its name,
 * description (HTML), picture, fee and, for the call lock, whether it is on (lockState 1).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelServiceInfo {
    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("fullDes")
    public String fullDes;

    @JsonProperty("imgDesUrl")
    public String imgDesUrl;

    @JsonProperty("price")
    public int price;

    @JsonProperty("lockState")
    public int lockState;
}
