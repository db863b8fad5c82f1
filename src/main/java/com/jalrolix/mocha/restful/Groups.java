package com.jalrolix.mocha.restful;

public class Groups {
    private String doclists;

    public String getDoclists() {
        return doclists;
    }

    public void setDoclists(String doclists) {
        this.doclists = doclists;
    }
}
