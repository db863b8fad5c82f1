/*
 * Describes one game entry by id, title, description, link and thumbnail, with getters but no
 * setters, so the five-argument constructor is the only way to fill it.
 */
package com.jalrolix.mocha.database.model;

public class GameItem {
    private int id;
    private String title;
    private String desc;
    private String link;
    private String thumb;

    /**
     * Leaves id at 0 and every string null.
     */
    public GameItem() {
    }

    public GameItem(int id, String title, String desc, String link, String thumb) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.thumb = thumb;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getThumb() {
        return thumb;
    }
}
