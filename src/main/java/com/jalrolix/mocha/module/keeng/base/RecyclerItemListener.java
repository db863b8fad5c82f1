package com.jalrolix.mocha.module.keeng.base;

import android.view.View;

/** Taps on a music list's rows, and the list's scroll reaching its end. */
public interface RecyclerItemListener {
    void onItemClick(View view, int position);

    /** The row's "more" button. */
    void onItemSelected(View view, int position);

    void onLoadMore();
}
