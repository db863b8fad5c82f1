/*
 * Plain bean for an advert with a title, a description, an image URL and an action string. It is
 * built empty and filled by setters, or filled all at once by the four-argument constructor.
 */
package com.jalrolix.mocha.database.model.messages;

public class Advertise {

    public Advertise() {
    }

    /**
     * Stores the arguments in the order given, with no checks, so null arguments stay null.
     */
    public Advertise(String title, String description, String imageUrl, String action) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.action = action;
    }
    private String title;
    private String description;
    private String imageUrl;
    private String action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
