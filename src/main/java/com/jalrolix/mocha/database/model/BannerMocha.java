/*
 * Holds a banner's title, int type, link and confirm text behind plain accessors.
 */
package com.jalrolix.mocha.database.model;

public class BannerMocha {
    private String title;
    private int type;
    private String link;
    private String confirm;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public boolean isExpired() {
        // Ignores every field and always returns false, so this check never reports a banner as
        // expired.
        return false;
    }
}
