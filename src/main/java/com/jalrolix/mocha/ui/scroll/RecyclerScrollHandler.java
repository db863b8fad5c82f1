/*
 * Pauses and resumes Glide requests for the context according to a RecyclerView's scroll state.
 * Dragging pauses them when pauseOnScroll is set, and settling after a fling pauses them when
 * pauseOnFling is set. Both callbacks are forwarded to the wrapped listener, which may be null.
 */
package com.jalrolix.mocha.ui.scroll;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses image loading while a list is dragged (pauseOnScroll) or flung (pauseOnFling) and resumes
 * it when the list stops; scroll events are passed on to the given listener.
 */
public class RecyclerScrollHandler extends RecyclerView.OnScrollListener {
    private final Context context;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final RecyclerView.OnScrollListener listener;

    public RecyclerScrollHandler(Context context, boolean pauseOnScroll, boolean pauseOnFling, RecyclerView.OnScrollListener listener) {
        this.context = context;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Idle always resumes requests, whatever the flags. A moving state whose flag is off
        // leaves requests as they were.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(context).resumeRequests();
        } else if ((newState == RecyclerView.SCROLL_STATE_DRAGGING && pauseOnScroll)
                || (newState == RecyclerView.SCROLL_STATE_SETTLING && pauseOnFling)) {
            Glide.with(context).pauseRequests();
        }
        // The wrapped listener gets the state only after Glide has been paused or resumed.
        if (listener != null) listener.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (listener != null) listener.onScrolled(recyclerView, dx, dy);
    }
}
