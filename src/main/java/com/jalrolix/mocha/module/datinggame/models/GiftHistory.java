/*
 * Records one won prize as a Serializable bean that Gson fills from JSON; HistoryDating holds a
 * list of these. The snake-case keys address_voucher, code_voucher, endtime_prize, id_prize,
 * image_prize, msisdn_match, name_prize and type_prize map onto camel-case fields. content, id,
 * msisdn, number and status are read under their field names. Every numeric field is a boxed
 * Integer, so a key missing from the JSON leaves it null rather than zero, and callers must check
 * before unboxing.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftHistory implements Serializable {
    /**
     * addressVoucher and codeVoucher are stored exactly as received and are null when their keys
     * are absent.
     */
    @SerializedName("address_voucher")
    private String addressVoucher;
    @SerializedName("code_voucher")
    private String codeVoucher;
    private String content;
    /**
     * The end time is kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("endtime_prize")
    private String endtimePrize;
    private Integer id;
    @SerializedName("id_prize")
    private Integer idPrize;
    @SerializedName("image_prize")
    private String imagePrize;
    private String msisdn;
    @SerializedName("msisdn_match")
    private String msisdnMatch;
    @SerializedName("name_prize")
    private String namePrize;
    private Integer number;
    private Integer status;
    /**
     * typePrize and status are bare integers whose meanings are decided by the code that reads
     * them. This class applies no checks or ranges to them.
     */
    @SerializedName("type_prize")
    private Integer typePrize;

    public String getAddressVoucher() {
        return addressVoucher;
    }

    public String getCodeVoucher() {
        return codeVoucher;
    }

    public String getContent() {
        return content;
    }

    public String getEndtimePrize() {
        return endtimePrize;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdPrize() {
        return idPrize;
    }

    public String getImagePrize() {
        return imagePrize;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getMsisdnMatch() {
        return msisdnMatch;
    }

    public String getNamePrize() {
        return namePrize;
    }

    public Integer getNumber() {
        return number;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTypePrize() {
        return typePrize;
    }

    public void setAddressVoucher(String addressVoucher) {
        this.addressVoucher = addressVoucher;
    }

    public void setCodeVoucher(String codeVoucher) {
        this.codeVoucher = codeVoucher;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndtimePrize(String endtimePrize) {
        this.endtimePrize = endtimePrize;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdPrize(Integer idPrize) {
        this.idPrize = idPrize;
    }

    public void setImagePrize(String imagePrize) {
        this.imagePrize = imagePrize;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setMsisdnMatch(String msisdnMatch) {
        this.msisdnMatch = msisdnMatch;
    }

    public void setNamePrize(String namePrize) {
        this.namePrize = namePrize;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTypePrize(Integer typePrize) {
        this.typePrize = typePrize;
    }
}
