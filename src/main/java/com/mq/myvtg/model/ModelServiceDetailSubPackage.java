/*
 * Maps one package listed on a service's page from JSON; price arrives as text and state as a
 * number.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A package of a service; regisState: the subscriber has it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelServiceDetailSubPackage {
    @JsonProperty("code")
    public String code;

    @JsonProperty("name")
    public String name;

    @JsonProperty("shortDes")
    public String shortDes;

    @JsonProperty("iconUrl")
    public String iconUrl;

    @JsonProperty("price")
    public String price;

    @JsonProperty("state")
    public int state;

    /**
     * A JSON boolean, unlike the int states elsewhere; an absent key means false.
     */
    @JsonProperty("regisState")
    public boolean regisState;
}
