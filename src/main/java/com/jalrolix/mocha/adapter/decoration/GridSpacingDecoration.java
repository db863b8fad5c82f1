package com.jalrolix.mocha.adapter.decoration;

import com.jalrolix.mocha.ui.GridSpacingItemDecoration;

/** The grid spacing decoration under the name (and argument order) that the image grids use. */
public class GridSpacingDecoration extends GridSpacingItemDecoration {
    public GridSpacingDecoration(int spacing, boolean includeEdge, int spanCount) {
        super(spanCount, spacing, includeEdge);
    }
}
