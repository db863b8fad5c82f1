/*
 * Search section of song share targets shown as one block; it counts one item when the list has
 * entries and zero when it is null or empty.
 */
package com.jalrolix.mocha.module.search.model;

import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.module.video.share.model.ShareTarget;

import java.util.ArrayList;

public class SongSection extends SearchSection {
    private ArrayList<ShareTarget> songs;

    public SongSection() {
    }

    @Override
    public int itemCount() {
        return CollectionUtils.isNotEmpty(songs) ? 1 : 0;
    }

    public ArrayList<ShareTarget> getSongs() {
        return songs;
    }

    public SongSection(ArrayList<ShareTarget> songs) {
        this.songs = songs;
    }
}
