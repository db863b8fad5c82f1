/*
 * Mirrors a guest book record: its id, name, description, owner number, page list, music, int
 * flags and cover. Each field sits behind a getter and setter with no checks. pages and music are
 * stored as given, so the book shares them with whoever built them.
 */
package com.jalrolix.mocha.database.model.guestbook;

import java.util.ArrayList;

/**
 * A guest book as the server keeps it (the JSON names are the field names). description holds the
 * book's class line and command its private flag (0 public).
 */
public class GuestBook {
    /**
     * The id is a String here, unlike the int and long ids of the other models, so compare it with
     * equals.
     */
    private String id;
    private String bookName;
    private String description;
    private String ownerMsisdn;
    /**
     * Null until setPages is called. numPage is a separate field, and nothing here keeps it equal
     * to pages.size().
     */
    private ArrayList<MemoryPage> pages;
    private GuestBookMusic music;
    private int command;
    private int numPage;
    private int preview;
    private String cover;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerMsisdn() {
        return ownerMsisdn;
    }

    public void setOwnerMsisdn(String ownerMsisdn) {
        this.ownerMsisdn = ownerMsisdn;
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

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getNumPage() {
        return numPage;
    }

    public void setNumPage(int numPage) {
        this.numPage = numPage;
    }

    public int getPreview() {
        return preview;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
