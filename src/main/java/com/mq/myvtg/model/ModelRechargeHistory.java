/*
 * Jackson mapping of one recharge record: number, card PIN and serial, amount and total, with
 * unknown JSON keys ignored.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelRechargeHistory {
    @JsonProperty("isdn")
    public String isdn;

    @JsonProperty("subId")
    public long subId;

    @JsonProperty("pinNumber")
    public String pinNumber;

    @JsonProperty("seriNumber")
    public String seriNumber;

    /**
     * Declared as a long, so the date is read as a number, not as formatted text.
     */
    @JsonProperty("refill_date")
    public long refill_date;

    @JsonProperty("refillAmount")
    public int refillAmount;

    @JsonProperty("total")
    public int total;
}
