/*
 * Holds three text fields (about, ranking and policy), each with a plain getter and setter and no
 * other logic.
 */
package com.jalrolix.mocha.module.loyalty.models;

public class AboutResponse {
    private String about;
    private String ranking;
    private String policy;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
