package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A user's playlist: its songs give the cover images. */
public class PlayListModel implements Serializable {
    private long id;
    private String name;
    private String singer;
    private String nameUser;
    /** 20 for a user's playlist. */
    private int type;
    /** The playlist's page on the music site (what is shared). */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    private List<AllModel> songList = new ArrayList<>();

    public PlayListModel() {
    }

    public PlayListModel(long id, String name, String singer, List<AllModel> songList) {
        this.id = id;
        this.name = name;
        this.singer = singer;
        if (songList != null) this.songList = songList;
    }

    public long getId() {
        return id;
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

    public String getNameUser() {
        return nameUser;
    }

    public List<AllModel> getSongList() {
        return songList;
    }

    /** The images of the first four songs (all songs' images when all is true). */
    public List<String> getListAvatar(boolean all) {
        List<String> avatars = new ArrayList<>();
        for (AllModel song : songList) {
            if (!all && avatars.size() == 4) break;
            avatars.add(song.getImage());
        }
        return avatars;
    }

    public int getType() {
        return type;
    }
}
