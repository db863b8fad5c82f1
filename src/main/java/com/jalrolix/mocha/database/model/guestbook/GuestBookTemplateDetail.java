package com.jalrolix.mocha.database.model.guestbook;

import java.util.ArrayList;

/**
 * A template with its pages and song, from which a new book is made.
 */
public class GuestBookTemplateDetail {
    private ArrayList<MemoryPage> pages;
    private GuestBookMusic music;

    public ArrayList<MemoryPage> getPages() {
        return pages;
    }

    public void setPages(ArrayList<MemoryPage> pages) {
        this.pages = pages;
    }

    public GuestBookMusic getMusic() {
        return music;
    }

    public void setMusic(GuestBookMusic music) {
        this.music = music;
    }
}
