/*
 * Search listener callbacks for picking a song share target and loading more songs.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.video.share.model.ShareTarget;

public interface SongSearchListener extends SearchListener{
    void onSongSelected(ShareTarget shareTarget);

    void onSongLoadMore();
}
