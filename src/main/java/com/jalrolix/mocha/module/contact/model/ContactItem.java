/*
 * Holds one item's text, links and images as plain fields, each written through its setter and
 * some read back through getters. Nothing is checked or derived, so a getter returns exactly the
 * last value set, or null if none was.
 */
package com.jalrolix.mocha.module.contact.model;

/**
 * Serializable with no custom hooks: every field is a String, a long or an int, so the whole
 * object goes through default Java serialization as is.
 */
public class ContactItem implements java.io.Serializable {
    private String source;
    private String tab;
    private String itemId;
    private String code;
    private String description;
    private String singer;
    private String name;
    /**
     * A long, so a count above Integer.MAX_VALUE still fits; it is 0 until set, as is type.
     */
    private long listenCount;
    private String url;
    private String album;
    private int type;
    private String image;
    private String cover;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListenCount(long listenCount) {
        this.listenCount = listenCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
