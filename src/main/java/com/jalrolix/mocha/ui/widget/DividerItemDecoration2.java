package com.jalrolix.mocha.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The list divider: a thin line between rows (orientation 1, vertical) or columns (0).
 */
public class DividerItemDecoration2 extends DividerItemDecoration {
    public DividerItemDecoration2(Context context, int orientation) {
        super(context, orientation);
    }
}
