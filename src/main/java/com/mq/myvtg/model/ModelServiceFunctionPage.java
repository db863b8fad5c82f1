/*
 * Maps a service's function page from JSON; ModelCacheExt lets it be cached under its class name
 * with a language tag.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.cache.ModelCacheExt;

/**
 * The HTML page of a service's functions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelServiceFunctionPage extends ModelCacheExt {
    @JsonProperty("serviceFunctionPage")
    public String serviceFunctionPage;
}
