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
    /** 1 song, 2 album, 3 video, 20 playlist, 101 video album. */
    public int type;
    private boolean favorite;
    private List<AllModel> mediaList;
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

    /** Where the item was opened from, by the music service's source number. */
    public void setSource(int source) {
        this.source = String.valueOf(source);
    }

    /** An album of videos (a video album, or an album whose media are videos). */
    public boolean isVideoList() {
        if (type == 101) return true;
        List<AllModel> media = mediaList != null ? mediaList : songList;
        return !media.isEmpty() && media.get(0).getType() == 3;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /** An album's media as its detail reply lists them (its songs when the reply has none). */
    public List<AllModel> getMediaList() {
        return mediaList != null ? mediaList : songList;
    }

    public void setMediaList(List<AllModel> mediaList) {
        this.mediaList = mediaList;
    }
}
