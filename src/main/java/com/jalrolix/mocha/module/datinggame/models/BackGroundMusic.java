/*
 * Describes one background song with an id, a link and a name, and is Serializable. Gson maps the
 * link_song and name_song keys onto the camel-case fields, while id is read under its field name.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BackGroundMusic implements Serializable {
    private Integer id;
    @SerializedName("link_song")
    private String linkSong;
    @SerializedName("name_song")
    private String nameSong;


    public Integer getId() {
        return id;
    }

    public String getLinkSong() {
        return linkSong;
    }

    public String getNameSong() {
        return nameSong;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLinkSong(String linkSong) {
        this.linkSong = linkSong;
    }

    public void setNameSong(String nameSong) {
        this.nameSong = nameSong;
    }
}
