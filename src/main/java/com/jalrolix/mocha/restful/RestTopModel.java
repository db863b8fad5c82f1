package com.jalrolix.mocha.restful;

public class RestTopModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
