/*
 * Jackson mapping of the iShare maximum, parsed as an int, and its fee, kept as a string.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelIshareFee {

    @JsonProperty("ishareMaximum")
    public int ishareMaximum;

    @JsonProperty("ishareFee")
    public String ishareFee;
}
