/*
 * Maps the call account breakdown from JSON. Every field is a reference type, so a key the server
 * leaves out stays null rather than becoming zero.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * The call accounts: main and promotion (prepaid), charges and debts (postpaid), and others.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelCallAccountDetail {
    @JsonProperty("mainAcc")
    public ModelCallAccountItemOther mainAcc;

    @JsonProperty("promAcc")
    public ModelCallAccountItemOther promAcc;

    /**
     * Holds extra accounts in the same shape as mainAcc and promAcc.
     */
    @JsonProperty("others")
    public List<ModelCallAccountItemOther> others;

    @JsonProperty("prePost")
    public Double prePost;

    @JsonProperty("debPost")
    public Double debPost;

    @JsonProperty("debPreMonthPost")
    public Double debPreMonthPost;
}
