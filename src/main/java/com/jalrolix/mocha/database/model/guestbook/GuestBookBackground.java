package com.jalrolix.mocha.database.model.guestbook;

public class GuestBookBackground {

    public GuestBookBackground() {
    }

    public GuestBookBackground(GuestBookBackground other) {
        if (other != null) {
            this.width = other.width;
            this.height = other.height;
            this.url = other.url;
        }
    }
    private float width;
    private float height;
    private String url;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
