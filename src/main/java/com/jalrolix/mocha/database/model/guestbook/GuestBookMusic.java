/*
 * Bean for one song with an id, name, picture and audio address, each read and written through its
 * own accessor.
 */
package com.jalrolix.mocha.database.model.guestbook;

/**
 * A song a guest book can play: its name, picture and audio address.
 */
public class GuestBookMusic {
    private String id;
    private String name;
    private String image;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Gives only the name, so anything that prints the object shows the song title; it is null
        // until setName is called.
        return name;
    }
}
