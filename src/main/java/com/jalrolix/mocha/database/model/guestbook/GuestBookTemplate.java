package com.jalrolix.mocha.database.model.guestbook;

public class GuestBookTemplate {
    private String id;
    private String backgroundPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }
}
