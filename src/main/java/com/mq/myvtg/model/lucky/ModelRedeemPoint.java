/*
 * Redeem result bound from JSON: a message and an integer status.
 */
package com.mq.myvtg.model.lucky;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelRedeemPoint {
    public String redeemMsg;
    public int redeemStatus;
}
