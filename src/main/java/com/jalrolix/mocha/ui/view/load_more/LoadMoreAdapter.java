package com.jalrolix.mocha.ui.view.load_more;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;

/**
 * The adapter of a list that pages: its header views, then the wrapped rows, then the footer that
 * shows while the next page loads.
 */
public class LoadMoreAdapter extends HeaderFooterAdapter {
    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
