package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A home banner: type 0 opens a service, 1 a promotion, 2 a news item (newsId).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelHotNews {
    @JsonProperty("newsId")
    public String newsId;

    @JsonProperty("advImgUrl")
    public String advImgUrl;

    @JsonProperty("type")
    public int type;
}
