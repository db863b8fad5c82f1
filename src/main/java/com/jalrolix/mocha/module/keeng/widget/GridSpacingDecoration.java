package com.jalrolix.mocha.module.keeng.widget;

import com.jalrolix.mocha.ui.GridSpacingItemDecoration;

/** Even spacing between a music grid's cells (span count, spacing, edges too). */
public class GridSpacingDecoration extends GridSpacingItemDecoration {
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
