/*
 * Maps a service's detail page from JSON as pager page data. It holds the text, links, the price
 * as text and the packages shown beneath it.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * A service's detail page, with its sub-packages (isRegisterAble 0: no button, 1: register, 2: cancel).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelServiceDetail extends ModelBasePageData {
    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("fullDes")
    public String fullDes;

    @JsonProperty("imgDesUrl")
    public String imgDesUrl;

    @JsonProperty("webLink")
    public String webLink;

    @JsonProperty("price")
    public String price;

    @JsonProperty("state")
    public int state;

    /**
     * Selects the button as the class comment describes; a missing key leaves 0, the no-button
     * case.
     */
    @JsonProperty("isRegisterAble")
    public int isRegisterAble;

    @JsonProperty("packages")
    public List<ModelServiceDetailSubPackage> packages;
}
