package com.jalrolix.mocha.database.model.guestbook;

import java.util.ArrayList;

/**
 * A template with its pages and song, from which a new book is made.
 */
public class GuestBookTemplateDetail {
    private int id;
    private String name;
    private ArrayList<MemoryPage> pages;
    private GuestBookMusic music;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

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
