/*
 * Holds one reply's page of playlists; getData returns the parsed list with no fallback, so it may
 * be null.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.jalrolix.mocha.module.keeng.model.PlayListModel;

import java.util.ArrayList;

/** A page of playlists. */
public class RestAllPlaylist extends AbsResultData {
    private ArrayList<PlayListModel> data;

    public ArrayList<PlayListModel> getData() {
        return data;
    }
}
