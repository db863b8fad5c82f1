package com.jalrolix.mocha.ui.recyclerview.headerfooter;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A grid of spanCount columns (or rows) whose cells keep their own heights.
 */
public class StrangerGridLayoutManager extends StaggeredGridLayoutManager {

    public StrangerGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
