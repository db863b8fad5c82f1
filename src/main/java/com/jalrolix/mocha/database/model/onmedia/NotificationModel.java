package com.jalrolix.mocha.database.model.onmedia;

public class NotificationModel {
    private FeedContent content;

    public FeedContent getContent() {
        return content;
    }

    public void setContent(FeedContent content) {
        this.content = content;
    }
}
