/*
 * Maps a remote on/off setting from JSON, skipping any fields other than enable.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A function's remote setting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FunctionConfig {
    @JsonProperty("enable")
    public boolean enable;
}
