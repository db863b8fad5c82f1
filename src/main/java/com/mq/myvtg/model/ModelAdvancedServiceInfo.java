package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.cache.ModelCacheExt;

/**
 * The web page of an advanced service (URL), per language.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelAdvancedServiceInfo extends ModelCacheExt {
    @JsonProperty("servicePage")
    public String servicePage;

    /**
     * The page when it was loaded in this language, else null.
     */
    public String getServicePage(String lang) {
        return isCacheValid(lang) ? servicePage : null;
    }
}
