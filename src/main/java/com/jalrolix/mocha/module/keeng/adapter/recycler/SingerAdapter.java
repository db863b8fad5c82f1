package com.jalrolix.mocha.module.keeng.adapter.recycler;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.model.Topic;

import java.util.List;

/** Singers as grid cells: name and picture. */
public class SingerAdapter extends TopicAdapter {
    public SingerAdapter(Context context, List<Topic> items, String tag) {
        super(context, items, tag);
    }
}
