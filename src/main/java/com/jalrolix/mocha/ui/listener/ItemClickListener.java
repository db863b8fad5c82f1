package com.jalrolix.mocha.ui.listener;

import android.view.View;

/**
 * A tap on a list row or grid cell, with its position and data; long presses are optional.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position, Object item);

    default void onItemLongClick(View view, int position, Object item) {
        onLongClick(view, position, item);
    }

    default void onLongClick(View view, int position, Object item) {
    }
}
