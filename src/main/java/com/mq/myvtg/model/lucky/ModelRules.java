/*
 * Carries the rule text read from JSON; any other field in the response is ignored.
 */
package com.mq.myvtg.model.lucky;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The lucky game's rules (HTML).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelRules {
    @JsonProperty("rule")
    public String rule;
}
