package com.jalrolix.mocha.restful;

public class ResfulSearchQueryObj {
    private String grouped;

    public String getGrouped() {
        return grouped;
    }

    public void setGrouped(String grouped) {
        this.grouped = grouped;
    }
}
