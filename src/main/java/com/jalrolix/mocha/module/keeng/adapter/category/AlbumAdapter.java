/*
 * Reuses SingerAdapter's rows under the fixed tag "AlbumAdapter" and adapts its
 * RecyclerItemListener interface to MediaListListener.
 */
package com.jalrolix.mocha.module.keeng.adapter.category;

import android.content.Context;
import android.view.View;

import com.jalrolix.mocha.module.keeng.base.MediaListListener;
import com.jalrolix.mocha.module.keeng.base.RecyclerItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;

import java.util.List;

/** An album's songs or videos as rows; taps go to the album screen's MediaListListener. */
public class AlbumAdapter extends SingerAdapter {
    public AlbumAdapter(Context context, List<AllModel> items) {
        super(context, items, "AlbumAdapter");
    }

    public void setListener(MediaListListener mediaListener) {
        // A plain click passes the position through, a selection passes the item at that position
        // to the more-click, and load-more requests are dropped.
        setListener(new RecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                mediaListener.onMediaClick(view, position);
            }

            @Override
            public void onItemSelected(View view, int position) {
                mediaListener.onMediaMoreClick(view, getItem(position));
            }

            @Override
            public void onLoadMore() {
            }
        });
    }
}
