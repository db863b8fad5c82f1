package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A model with a display name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelBase {
    @JsonProperty("name")
    public String name;
}
