package com.jalrolix.mocha.database.model.guestbook;

public class GuestBookSticker {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
