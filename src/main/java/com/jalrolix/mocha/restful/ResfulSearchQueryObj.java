package com.jalrolix.mocha.restful;

public class ResfulSearchQueryObj {
    // FILLED
    private String grouped;

    public String getGrouped() {
        return grouped;
    }

    public void setGrouped(String grouped) {
        this.grouped = grouped;
    }
}
