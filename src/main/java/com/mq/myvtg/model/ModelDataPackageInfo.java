/*
 * Maps a data package's detail page from JSON as pager page data, so the inherited isLoaded flag
 * applies and isBaseClass is false for it.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A data package's detail page (regState 1: registered).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelDataPackageInfo extends ModelBasePageData {
    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("fullDes")
    public String fullDes;

    @JsonProperty("imgDesUrl")
    public String imgDesUrl;

    @JsonProperty("state")
    public int state;

    @JsonProperty("regState")
    public int regState;

    /**
     * Only regState 1 counts; a missing key leaves 0, which reads as not registered.
     */
    public boolean isRegistered() {
        return regState == 1;
    }
}
