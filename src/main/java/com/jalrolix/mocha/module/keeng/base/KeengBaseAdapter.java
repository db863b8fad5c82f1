package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.model.AllModel;

import java.util.List;

/** A list of music items (songs, videos, albums) as rows: name, singer and cover. */
public class KeengBaseAdapter extends MusicListAdapter<AllModel> {
    public KeengBaseAdapter(Context context, List<AllModel> items, String tag) {
        super(context, items, tag);
    }

    @Override
    protected String getTitle(AllModel item) {
        return item.getName();
    }

    @Override
    protected String getDetail(AllModel item) {
        return item.getSinger();
    }

    @Override
    protected String getImage(AllModel item) {
        return item.getImage();
    }
}
