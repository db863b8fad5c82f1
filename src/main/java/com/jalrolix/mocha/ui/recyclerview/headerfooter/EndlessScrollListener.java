package com.jalrolix.mocha.ui.recyclerview.headerfooter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page (onLoadMore with its number, the first page being 1) when a list scrolled
 * down shows its last few rows; it asks once per page, again only after the list has grown.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 3;
    private final LinearLayoutManager layoutManager;
    private int page = 1;
    private int requestedAtCount = -1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int nextPage);

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) return;
        int count = layoutManager.getItemCount();
        int last = layoutManager.findLastVisibleItemPosition();
        if (count > requestedAtCount && last >= count - THRESHOLD) {
            requestedAtCount = count;
            page++;
            onLoadMore(page);
        }
    }
}
