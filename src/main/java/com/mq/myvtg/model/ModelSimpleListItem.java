package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A row of a simple choice list: its id and text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelSimpleListItem {
    @JsonProperty("id")
    public String index;

    @JsonProperty("name")
    public String text;
}
