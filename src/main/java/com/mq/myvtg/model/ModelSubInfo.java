/*
 * Maps the subscriber's personal details from JSON and can be cached via ModelCacheExt, which
 * stores them under the class name.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.cache.ModelCacheExt;

/**
 * The subscriber's personal details; birthday in epoch milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelSubInfo extends ModelCacheExt {
    @JsonProperty("name")
    public String name;

    /**
     * A primitive long, so a missing birthday reads as 0.
     */
    @JsonProperty("birthday")
    public long birthday;

    @JsonProperty("job")
    public String job;

    @JsonProperty("hobby")
    public String hobby;

    @JsonProperty("email")
    public String email;
}
