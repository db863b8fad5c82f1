/*
 * Maps a utility service's info from JSON; price is a number here, unlike the text prices of the
 * service detail models.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A utility service's description and fee (lockState 1: calls are locked).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelServiceInfo {
    @JsonProperty("name")
    public String name;

    @JsonProperty("fullDes")
    public String fullDes;

    @JsonProperty("imgDesUrl")
    public String imgDesUrl;

    @JsonProperty("price")
    public double price;

    /**
     * Only 1 means locked; a missing key reads as 0.
     */
    @JsonProperty("lockState")
    public int lockState;
}
