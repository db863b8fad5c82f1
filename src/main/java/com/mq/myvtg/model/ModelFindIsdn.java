/*
 * Maps one number offered for sale from JSON; price is a whole int, and isAlreadyBuy defaults to
 * false when absent.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A number for sale.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelFindIsdn {
    @JsonProperty("isdn")
    public String isdn;

    @JsonProperty("price")
    public int price;

    @JsonProperty("isAlreadyBuy")
    public boolean isAlreadyBuy;
}
