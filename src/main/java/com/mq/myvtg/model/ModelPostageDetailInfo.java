package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One charged call, SMS or other use: when, to whom, how long (seconds) and its cost.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelPostageDetailInfo {
    @JsonProperty("start_time")
    public long start_time;

    @JsonProperty("isdn")
    public String isdn;

    @JsonProperty("duration")
    public long duration;

    @JsonProperty("value")
    public double value;
}
