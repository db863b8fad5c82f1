package com.jalrolix.mocha.module.onmedia.model;

/**
 * A home tab row described by the remote config (item_tab_home): a picture, a title, a text and
 * the link it opens.
 */
public class HomeItem extends HomeSection {
    private String content;
    private String image;
    private String avatar;
    private String description;
    private String link;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
