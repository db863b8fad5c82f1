/*
 * Supplies MusicListAdapter with the name and image for each topic row; the recycler package's
 * SingerAdapter reuses it unchanged for singers.
 */
package com.jalrolix.mocha.module.keeng.adapter.recycler;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.base.MusicListAdapter;
import com.jalrolix.mocha.module.keeng.model.Topic;

import java.util.List;

/** Topics (and charts) as rows: name and cover. */
public class TopicAdapter extends MusicListAdapter<Topic> {
    public TopicAdapter(Context context, List<Topic> items, String tag) {
        super(context, items, tag);
    }

    @Override
    protected String getTitle(Topic item) {
        return item.getName();
    }

    @Override
    protected String getDetail(Topic item) {
        // No detail line for any topic, so its subtitle stays hidden.
        return null;
    }

    @Override
    protected String getImage(Topic item) {
        return item.getImage();
    }
}
