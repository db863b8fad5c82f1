package com.jalrolix.mocha.ui.recyclerview;

import android.view.View;

import com.jalrolix.mocha.ui.listener.ItemClickListener;

/**
 * A list's tap and long press, as onClick and onLongClick; it serves wherever an
 * ItemClickListener is taken.
 */
public interface RecyclerClickListener extends ItemClickListener {
    void onClick(View view, int position, Object object);

    @Override
    void onLongClick(View view, int position, Object object);

    @Override
    default void onItemClick(View view, int position, Object item) {
        onClick(view, position, item);
    }
}
