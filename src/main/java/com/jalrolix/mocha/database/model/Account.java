package com.jalrolix.mocha.database.model;

public class Account {
    // FILLED
    private String regionCode;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
