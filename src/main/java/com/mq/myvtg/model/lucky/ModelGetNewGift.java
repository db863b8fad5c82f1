/*
 * Data bound from a JSON gift result: remaining turn count, gift message, code and description, a
 * redeem quota with its message, and a user message.
 */
package com.mq.myvtg.model.lucky;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelGetNewGift {

    @JsonProperty("numOfTurn")
    public int numOfTurn;

    @JsonProperty("giftMsg")
    public String giftMsg;

    @JsonProperty("giftCode")
    public String giftCode;

    @JsonProperty("giftDesc")
    public String giftDesc;


    public int redeemQuocta;
    public String redeemQuoctaMsg;

    public String userMsg;
}
