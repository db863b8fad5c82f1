package com.jalrolix.mocha.database.model.guestbook;

/**
 * A guest book template in the template list: its id and the picture of its cover.
 */
public class GuestBookTemplate {
    private int id;
    private String backgroundPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }
}
