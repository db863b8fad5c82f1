/*
 * Maps a news item's page from JSON into public fields and, as pager page data, carries the
 * inherited isLoaded flag.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A news item's page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelNewsDetail extends ModelBasePageData {
    @JsonProperty("id")
    public String id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("content")
    public String content;

    @JsonProperty("imgDesUrl")
    public String imgDesUrl;
}
