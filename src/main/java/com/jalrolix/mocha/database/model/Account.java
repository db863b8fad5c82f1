/*
 * Holds an account's region code, null until set, and its chat resource, which starts as "reeng";
 * AccountInfo extends it and falls back on the region code.
 */
package com.jalrolix.mocha.database.model;

public class Account {
    private String regionCode;
    private String resource = "reeng";

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /** The chat resource this account's connection binds. */
    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
