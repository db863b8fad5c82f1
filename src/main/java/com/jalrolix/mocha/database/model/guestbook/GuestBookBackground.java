/*
 * Extends GuestBookTemplate with a picture URL and a float size, and returns that URL as its
 * background path.
 */
package com.jalrolix.mocha.database.model.guestbook;

/**
 * A page background: a picture and its size. In the picker it shows as a template tile.
 */
public class GuestBookBackground extends GuestBookTemplate {

    public GuestBookBackground() {
    }

    /**
     * Copies the three fields from another background. A null argument gives a default object
     * (size 0, url null) instead of throwing, and fields inherited from GuestBookTemplate are not
     * copied here.
     */
    public GuestBookBackground(GuestBookBackground other) {
        if (other != null) {
            this.width = other.width;
            this.height = other.height;
            this.url = other.url;
        }
    }
    private float width;
    private float height;
    private String url;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getBackgroundPath() {
        return url;
    }
}
