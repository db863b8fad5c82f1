/*
 * Maps a named group of services from JSON, parsing each service as a ModelServiceItem; services
 * is null when the key is absent.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * A group of services.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelServiceGroup {
    @JsonProperty("groupCode")
    public String groupCode;

    @JsonProperty("groupName")
    public String groupName;

    @JsonProperty("services")
    public List<ModelServiceItem> services;
}
