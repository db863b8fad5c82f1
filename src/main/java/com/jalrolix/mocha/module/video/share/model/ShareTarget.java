/*
 * Carries a shared video's fields as one Serializable value. Some setters use other names than the
 * fields they fill: setItemId writes id, setName writes title and setUrl writes link, and these
 * are read back through getId, getTitle and getLink. The remaining fields are set here and stay
 * part of the serialized value.
 */
package com.jalrolix.mocha.module.video.share.model;

import java.io.Serializable;

/** A video shared into the app: its id, title, link and cover. */
public class ShareTarget implements Serializable {
    private String id;
    private String title;
    private String link;
    private String image;
    private String code;
    private String description;
    private String singer;
    private long listenCount;
    private String album;
    private int type;
    private String cover;
    /** For a news item: the paper it comes from and when it was published (seconds). */
    private String source;
    private long publishTime;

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

    /**
     * Stored in id, so getId returns what was set as the item id.
     */
    public void setItemId(String itemId) {
        this.id = itemId;
    }

    /**
     * The name is stored as title and read back by getTitle.
     */
    public void setName(String name) {
        this.title = name;
    }

    /**
     * The url is stored as link and read back by getLink.
     */
    public void setUrl(String url) {
        this.link = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setListenCount(long listenCount) {
        this.listenCount = listenCount;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public long getPublishTime() {
        return publishTime;
    }
}
