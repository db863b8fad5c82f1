package com.jalrolix.mocha.module.keeng.base;

import android.view.View;

import com.jalrolix.mocha.module.keeng.model.AllModel;

/** Taps on a media list's rows: the row itself, or its "more" button. */
public interface MediaListListener {
    void onMediaClick(View view, int position);

    void onMediaMoreClick(View view, AllModel media);
}
