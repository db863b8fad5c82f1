package com.jalrolix.mocha.ui;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid of square-ish cells where an item may cover several columns (its SpanInfo); cells are
 * laid out by GridLayoutManager, so an item's column span sets its width; rows take the height of their tallest cell.
 */
public class SpannedGridLayoutManager extends GridLayoutManager {
    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    public static class SpanInfo {
        public final int columnSpan;
        public final int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    public SpannedGridLayoutManager(final GridSpanLookup lookup, final int columns, float cellAspectRatio) {
        super(null, columns);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return Math.min(columns, lookup.getSpanInfo(position).columnSpan);
            }
        });
    }

    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }
}
