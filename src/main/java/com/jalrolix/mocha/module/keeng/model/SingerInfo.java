package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;

/** How many songs, albums and videos a singer has, as the singer's media reply counts them. */
public class SingerInfo implements Serializable {
    private long numSong;
    private long numAlbum;
    private long numVideo;

    public long getNumSong() {
        return numSong;
    }

    public long getNumAlbum() {
        return numAlbum;
    }

    public long getNumVideo() {
        return numVideo;
    }
}
