package com.jalrolix.mocha.module.contact.model;

public class ContactItem {
    private String source;
    private String tab;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
