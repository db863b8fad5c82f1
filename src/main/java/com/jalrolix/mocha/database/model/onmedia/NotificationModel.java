package com.jalrolix.mocha.database.model.onmedia;

public class NotificationModel {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
