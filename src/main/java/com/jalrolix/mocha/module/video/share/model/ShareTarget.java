package com.jalrolix.mocha.module.video.share.model;

import java.io.Serializable;

/** A video shared into the app: its id, title, link and cover. */
public class ShareTarget implements Serializable {
    private String id;
    private String title;
    private String link;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
