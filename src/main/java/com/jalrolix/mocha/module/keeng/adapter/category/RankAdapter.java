package com.jalrolix.mocha.module.keeng.adapter.category;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.model.AllModel;

import java.util.List;

/** A chart's songs or videos as rows (numbered when the screen shows positions). */
public class RankAdapter extends SingerAdapter {
    public RankAdapter(Context context, List<AllModel> items, String tag) {
        super(context, items, tag);
    }
}
