package com.jalrolix.mocha.ui.recyclerview.headerfooter;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * In a grid, header and footer rows of a HeaderFooterAdapter take the whole width; other rows one
 * cell.
 */
public class HeaderFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HeaderFooterAdapter adapter;
    private final int spanCount;

    public HeaderFooterSpanSizeLookup(HeaderFooterAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter != null && (adapter.isHeader(position) || adapter.isFooter(position)) ? spanCount : 1;
    }
}
