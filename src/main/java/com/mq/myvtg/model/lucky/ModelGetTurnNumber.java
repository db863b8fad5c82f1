/*
 * JSON-bound turn count plus redeem quota, its message and a user message; unknown keys are
 * ignored.
 */
package com.mq.myvtg.model.lucky;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelGetTurnNumber {

    @JsonProperty("numOfTurn")
    public int numOfTurn;

    /**
     * Binds by field name, as Jackson detects public fields.
     */
    public int redeemQuocta;
    public String redeemQuoctaMsg;

    public String userMsg;
}
