/*
 * Holds the home banner list read from JSON, skipping unknown fields, as a cache model like the
 * other cached lists.
 */
package com.mq.myvtg.model.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;
import com.mq.myvtg.model.ModelHotNews;
import com.mq.myvtg.model.cache.ModelCacheExt;

/**
 * The home banners.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelListHotNews extends ModelCacheExt {
    /**
     * The annotation binds this field to the "ojbList" key exactly; with unknown keys ignored,
     * another spelling would just leave the list null.
     */
    @JsonProperty("ojbList")
    public List<ModelHotNews> ojbList;
}
