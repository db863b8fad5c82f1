/*
 * Maps one account entry from JSON; money and expiredDate are boxed, so null marks a missing
 * amount or expiry.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An account balance with its expiry (epoch ms).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelCallAccountItemOther {
    @JsonProperty("name")
    public String name;

    @JsonProperty("money")
    public Double money;

    @JsonProperty("value")
    public String value;

    @JsonProperty("expiredDate")
    public Long expiredDate;
}
