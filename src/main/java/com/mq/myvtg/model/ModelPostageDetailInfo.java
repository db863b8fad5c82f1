package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One charge record: the other number, when it started, how long it lasted (seconds) and its cost.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelPostageDetailInfo {
    @JsonProperty("isdn")
    public String isdn;

    @JsonProperty("start_time")
    public long start_time;

    @JsonProperty("duration")
    public long duration;

    @JsonProperty("value")
    public double value;
}
