/*
 * Adds nothing to KeengBaseAdapter; it passes the context, items and tag through, and AlbumAdapter
 * and RankAdapter build on it.
 */
package com.jalrolix.mocha.module.keeng.adapter.category;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;

import java.util.List;

/** A singer's songs, videos or albums as rows. */
public class SingerAdapter extends KeengBaseAdapter {
    public SingerAdapter(Context context, List<AllModel> items, String tag) {
        super(context, items, tag);
    }
}
