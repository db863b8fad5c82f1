/*
 * Holds an account's token and msisdn as two plain strings, null until set and stored as given.
 */
package com.jalrolix.mocha.database.model;

public class ReengAccount {
    private String token;
    private String msisdn;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
