package com.jalrolix.mocha.database.model.guestbook;

public class GuestBookTemplateDetail {
    private String pages;
    private String music;

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }
}
