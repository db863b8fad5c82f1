package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.model.AllModel;

import java.util.List;

/** A chart's songs under a header that names the chart. */
public class SongListAdapter extends AllModelAdapter {
    public SongListAdapter(Context activity, Topic topic, List<AllModel> items, String tag) {
        super(activity, topic, items, activity);
    }
}
