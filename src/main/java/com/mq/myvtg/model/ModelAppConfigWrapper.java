package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The app config as the server sends it: a JSON text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelAppConfigWrapper {
    @JsonProperty("appConfig")
    public String appConfig;
}
