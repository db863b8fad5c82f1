/*
 * Records one statistics row with an id, the msisdn and msisdnMatch strings, a prize name, an end
 * time, a number and a status, and is Serializable. Gson maps endtime_prize, msisdn_match and
 * name_prize_ht onto the camel-case fields, and the rest are read under their field names.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatisticDating implements Serializable {
    @SerializedName("endtime_prize")
    private String endtimePrize;
    private Integer id;
    private String msisdn;
    @SerializedName("msisdn_match")
    private String msisdnMatch;
    /**
     * Only this one prize-name field is held here, read from name_prize_ht, whereas Gifts keeps
     * three title variants.
     */
    @SerializedName("name_prize_ht")
    private String namePrizeHt;
    /**
     * number, status and id are boxed, so keys missing from the JSON leave them null.
     */
    private Integer number;
    private Integer status;

    public String getEndtimePrize() {
        return endtimePrize;
    }

    public Integer getId() {
        return id;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getMsisdnMatch() {
        return msisdnMatch;
    }

    public String getNamePrizeHt() {
        return namePrizeHt;
    }

    public Integer getNumber() {
        return number;
    }

    public Integer getStatus() {
        return status;
    }

    public void setEndtimePrize(String endtimePrize) {
        this.endtimePrize = endtimePrize;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setMsisdnMatch(String msisdnMatch) {
        this.msisdnMatch = msisdnMatch;
    }

    public void setNamePrizeHt(String namePrizeHt) {
        this.namePrizeHt = namePrizeHt;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
