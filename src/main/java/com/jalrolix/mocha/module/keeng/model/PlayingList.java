/*
 * Holds a list of songs for playback together with a name, a singer, and the id and play type of
 * the list it came from; it is a plain holder with no logic beyond a null guard.
 */
package com.jalrolix.mocha.module.keeng.model;

import java.util.ArrayList;
import java.util.List;

/** A named list of songs to play, with the id and type of the list it came from. */
public class PlayingList {
    private String name;
    private List<AllModel> songList = new ArrayList<>();
    private long id;
    private int typePlaying;
    private String singer;

    public PlayingList() {
    }

    public PlayingList(String name, List<AllModel> songList) {
        this.name = name;
        this.songList = songList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here too.
     */
    public PlayingList(List<AllModel> songList, long id, int typePlaying) {
        this.songList = songList;
        this.id = id;
        this.typePlaying = typePlaying;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AllModel> getSongList() {
        return songList;
    }

    /**
     * Null becomes an empty list here, while the constructors store whatever they are given.
     */
    public void setSongList(List<AllModel> songList) {
        this.songList = songList != null ? songList : new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTypePlaying() {
        return typePlaying;
    }

    public void setTypePlaying(int typePlaying) {
        this.typePlaying = typePlaying;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }
}
