/*
 * Supplies MusicListAdapter with the text and image for each playlist row.
 */
package com.jalrolix.mocha.module.keeng.adapter.home;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.base.MusicListAdapter;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;

import java.util.List;

/** Playlists as rows: name, owner and the first song's cover. */
public class PlaylistAdapter extends MusicListAdapter<PlayListModel> {
    public PlaylistAdapter(Context context, List<PlayListModel> items, String tag) {
        super(context, items, tag);
    }

    @Override
    protected String getTitle(PlayListModel item) {
        return item.getName();
    }

    @Override
    protected String getDetail(PlayListModel item) {
        // The owner's name comes first, falling back to the singer when no user name is set.
        return item.getNameUser() != null ? item.getNameUser() : item.getSinger();
    }

    @Override
    protected String getImage(PlayListModel item) {
        // The first avatar from getListAvatar(false), or null when the playlist has none.
        List<String> avatars = item.getListAvatar(false);
        return avatars.isEmpty() ? null : avatars.get(0);
    }
}
