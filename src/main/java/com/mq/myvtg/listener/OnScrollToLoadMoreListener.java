package com.mq.myvtg.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list scrolls down to its last row.
 */
public abstract class OnScrollToLoadMoreListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm.findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
