package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;

/**
 * A music topic, chart or singer that a tab screen opens: its cover, and how many songs, videos
 * and albums it holds (a singer's page also has the singer's id and text).
 */
public class Topic implements Serializable {
    private long id;
    private String name;
    private String image;
    private String cover;
    private long singerId;
    private String singerInfo;
    private long totalSongs;
    private long totalVideos;
    private long totalAlbums;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCover() {
        return cover != null ? cover : image;
    }

    /** A singer's page names the singer by this id; other topics by their own. */
    public long getSingerId() {
        return singerId > 0 ? singerId : id;
    }

    public String getSingerInfo() {
        return singerInfo;
    }

    public long getTotalSongs() {
        return totalSongs;
    }

    public void setTotalSongs(long totalSongs) {
        this.totalSongs = totalSongs;
    }

    public long getTotalVideos() {
        return totalVideos;
    }

    public void setTotalVideos(long totalVideos) {
        this.totalVideos = totalVideos;
    }

    public long getTotalAlbums() {
        return totalAlbums;
    }

    public void setTotalAlbums(long totalAlbums) {
        this.totalAlbums = totalAlbums;
    }
}
