package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One section of the music home: a title, the code of the screen that "more" opens, and its items
 * (songs, albums and videos; playlists; topics; charts).
 */
public class MusicHomeModel implements Serializable {
    private String title;
    private String actionType;
    private List<AllModel> listAll = new ArrayList<>();
    private List<PlayListModel> listPlaylist = new ArrayList<>();
    private List<Topic> listTopic = new ArrayList<>();
    private List<RankModel> listRank = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getActionType() {
        return actionType;
    }

    public List<AllModel> getListAll() {
        return listAll != null ? listAll : new ArrayList<>();
    }

    public List<PlayListModel> getListPlaylist() {
        return listPlaylist != null ? listPlaylist : new ArrayList<>();
    }

    public List<Topic> getListTopic() {
        return listTopic != null ? listTopic : new ArrayList<>();
    }

    public List<RankModel> getListRank() {
        return listRank != null ? listRank : new ArrayList<>();
    }

    /** True when the section has nothing to show. */
    public boolean isEmpty() {
        return getListAll().isEmpty() && getListPlaylist().isEmpty() && getListTopic().isEmpty()
                && getListRank().isEmpty();
    }
}
