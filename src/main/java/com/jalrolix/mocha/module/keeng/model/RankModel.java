package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A music chart: its type (which also identifies it), title and songs. */
public class RankModel implements Serializable {
    private int type;
    private String title;
    private List<AllModel> listSong = new ArrayList<>();

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<AllModel> getListSong() {
        return listSong;
    }
}
