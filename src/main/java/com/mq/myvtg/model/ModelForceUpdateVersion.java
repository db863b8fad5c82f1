/*
 * Maps the update check from JSON. Both flags arrive as text, so callers compare strings rather
 * than booleans, and any field may be null when missing.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether the app must ("true") or should update.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelForceUpdateVersion {
    @JsonProperty("forceUpgrade")
    public String forceUpgrade;

    @JsonProperty("recommendUpgrade")
    public String recommendUpgrade;

    @JsonProperty("updateInfo")
    public String updateInfo;
}
