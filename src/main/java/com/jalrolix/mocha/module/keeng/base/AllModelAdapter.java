/*
 * Lists a topic's media items under a header row that is always switched on and titled with the
 * topic's name, or left without a title when no topic is given.
 */
package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.Topic;

import java.util.List;

/** A topic's media (songs, videos, albums) under a header that names the topic. */
public class AllModelAdapter extends KeengBaseAdapter {
    private final Topic topic;

    public AllModelAdapter(Context activity, Topic topic, List<AllModel> items, Context context) {
        // The explicit context wins, and the activity is used only when context is null.
        super(context != null ? context : activity, items, "AllModelAdapter");
        this.topic = topic;
        setHeaderVisible(true);
    }

    @Override
    protected String getHeaderTitle() {
        return topic != null ? topic.getName() : null;
    }

}
