/*
 * A LinearLayoutManager whose short constructor fixes the orientation, while the long one passes
 * orientation and reversal straight through.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list layout for the music menus. */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        // Vertical and not reversed, so the first item sits at the top.
        super(context, VERTICAL, false);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
