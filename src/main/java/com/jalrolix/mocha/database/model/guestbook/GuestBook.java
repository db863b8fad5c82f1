package com.jalrolix.mocha.database.model.guestbook;

import java.util.ArrayList;

public class GuestBook {
    private String bookName;
    private String description;
    private String id;
    private ArrayList<MemoryPage> pages;
    private GuestBookMusic music;
    private int command;
    private int numPage;
    private int preview;
    private String cover;
    private String song;
    private String bookClass;
    private String isPrivate;
    private int owner;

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

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getBookClass() {
        return bookClass;
    }

    public void setBookClass(String bookClass) {
        this.bookClass = bookClass;
    }

    public String getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }
}
