package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A music item (song 1, album 2, video 3) as the music service lists it; an album carries its
 * songs.
 */
public class AllModel implements Serializable {
    private long id;
    private String identify;
    private String name;
    private String singer;
    private String image;
    private String url;
    private String mediaUrl;
    private int type;
    private List<AllModel> songList = new ArrayList<>();
    /** Where the item was opened from (e.g. search), as the music service's play logs take it. */
    private String source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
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

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<AllModel> getSongList() {
        return songList;
    }

    public void setSongList(List<AllModel> songList) {
        this.songList = songList == null ? new ArrayList<>() : songList;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
