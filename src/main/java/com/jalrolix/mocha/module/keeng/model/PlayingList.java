package com.jalrolix.mocha.module.keeng.model;

import java.util.ArrayList;
import java.util.List;

/** A named list of songs to play. */
public class PlayingList {
    private String name;
    private List<AllModel> songList = new ArrayList<>();

    public PlayingList(String name, List<AllModel> songList) {
        this.name = name;
        this.songList = songList;
    }

    public String getName() {
        return name;
    }

    public List<AllModel> getSongList() {
        return songList;
    }
}
