package com.jalrolix.mocha.database.model.onmedia;

public class TagMocha {
    public interface OnClickTag {
    }

    private String msisdn;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
