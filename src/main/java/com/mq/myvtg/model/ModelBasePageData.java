package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The data of one page of a detail pager. A page holding this class itself is a placeholder whose
 * data is still to be loaded; isLoaded is set once it has been.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelBasePageData {
    @JsonIgnore
    public boolean isLoaded = false;

    @JsonIgnore
    public boolean isBaseClass() {
        return getClass() == ModelBasePageData.class;
    }

    /**
     * Same page data; subclasses compare their ids.
     */
    public boolean equals(ModelBasePageData other) {
        return this == other;
    }
}
