/*
 * Maps one promotion list entry from JSON, with name from ModelBase.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A promotion offered (canBuy: it can be registered).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelPromotion extends ModelBase {
    @JsonProperty("code")
    public String code;

    @JsonProperty("shortDes")
    public String shortDes;

    @JsonProperty("iconUrl")
    public String iconUrl;

    @JsonProperty("isRegisterAble")
    public int isRegisterAble;

    /**
     * Only isRegisterAble 1 allows registering; a missing key leaves 0, which reads as not
     * registrable.
     */
    public boolean canBuy() {
        return isRegisterAble == 1;
    }
}
