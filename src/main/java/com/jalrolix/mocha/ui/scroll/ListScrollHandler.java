/*
 * Pauses and resumes Glide requests for the context according to a ListView's scroll state. Touch
 * scrolling pauses them when pauseOnScroll is set, and flinging pauses them when pauseOnFling is
 * set. Every callback is forwarded to the wrapped listener, which may be null.
 */
package com.jalrolix.mocha.ui.scroll;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;

/**
 * Pauses image loading while a ListView is dragged (pauseOnScroll) or flung (pauseOnFling) and
 * resumes it when the list stops; scroll events are passed on to the given listener.
 */
public class ListScrollHandler implements AbsListView.OnScrollListener {
    private final Context context;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener listener;

    public ListScrollHandler(Context context, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener listener) {
        this.context = context;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle always resumes requests, whatever the flags. A moving state whose flag is off
        // leaves requests as they were.
        if (scrollState == SCROLL_STATE_IDLE) {
            Glide.with(context).resumeRequests();
        } else if ((scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll)
                || (scrollState == SCROLL_STATE_FLING && pauseOnFling)) {
            Glide.with(context).pauseRequests();
        }
        // The wrapped listener gets the state only after Glide has been paused or resumed.
        if (listener != null) listener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null) listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
