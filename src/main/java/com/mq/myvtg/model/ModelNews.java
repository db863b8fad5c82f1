/*
 * Maps one news list entry from JSON, taking name from ModelBase; Jackson binds publishDate into a
 * Date.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * A news item of the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelNews extends ModelBase {
    @JsonProperty("id")
    public String id;

    @JsonProperty("iconUrl")
    public String iconUrl;

    @JsonProperty("publishDate")
    public Date publishDate;

    /**
     * Jackson needs a no-argument constructor once another one is declared; without it, binding
     * fails.
     */
    public ModelNews() {
    }

    public ModelNews(String id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }
}
