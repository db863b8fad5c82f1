package com.jalrolix.mocha.database.model;

public class DocumentModel {
    // FILLED
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
