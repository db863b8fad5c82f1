package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The number the mobile network gives to an address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDetachIP {
    @JsonProperty("isdn")
    public String isdn;
}
