/*
 * Holds a deserialized Android deep link; message has no annotation, so it binds by field name.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelMyIdInfo{

    @JsonProperty("androidDeeplink")
    public String androidDeeplink;

    public String message;
}
