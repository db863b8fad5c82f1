/*
 * Maps a period's charge summary from JSON. Each fee is a double paired with an int record count,
 * and any missing key reads as 0.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Charges of a period by kind, with the number of records of each.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelTraCuoc {
    @JsonProperty("callFee")
    public double callFee;

    @JsonProperty("callRecords")
    public int callRecords;

    @JsonProperty("smsFee")
    public double smsFee;

    @JsonProperty("smsRecords")
    public int smsRecords;

    @JsonProperty("otherFee")
    public double otherFee;

    @JsonProperty("otherRecords")
    public int otherRecords;

    /**
     * monthlyFee, basic and prom have no record counts.
     */
    @JsonProperty("monthlyFee")
    public double monthlyFee;

    @JsonProperty("basic")
    public double basic;

    @JsonProperty("prom")
    public double prom;
}
