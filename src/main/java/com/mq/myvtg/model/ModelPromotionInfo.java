/*
 * Maps a promotion's detail page from JSON as pager page data, with ModelPromotion's fields plus
 * the full description and image.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A promotion's page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelPromotionInfo extends ModelBasePageData {
    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("fullDes")
    public String fullDes;

    @JsonProperty("imgDesUrl")
    public String imgDesUrl;

    @JsonProperty("isRegisterAble")
    public int isRegisterAble;

    /**
     * True only for isRegisterAble 1, the same test as ModelPromotion.canBuy.
     */
    public boolean canBuy() {
        return isRegisterAble == 1;
    }
}
