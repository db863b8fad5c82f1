package com.mq.myvtg.model.lucky;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A turn played: when and the gift won.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelLuckyHistory {
    @JsonProperty("time")
    public String time;

    @JsonProperty("giftDesc")
    public String giftDesc;
}
