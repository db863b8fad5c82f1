package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A data volume (MB) that can be bought and its price.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDataVolumeLevel {
    @JsonProperty("volume")
    public int volume;

    @JsonProperty("price")
    public double price;
}
