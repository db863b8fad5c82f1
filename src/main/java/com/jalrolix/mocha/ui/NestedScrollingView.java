/*
 * Forwards every scroll change to one listener and debounces an end-of-scroll call. Each step
 * cancels the pending end check and posts it again, so onScrollEnd runs only once 150 ms pass with
 * no step.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that reports each scroll step and, once it has been still for a moment, the
 * end of the scroll.
 */
public class NestedScrollingView extends NestedScrollView {
    private static final long END_DELAY_MS = 150;
    private OnScrollListener listener;
    private final Runnable endCheck = () -> {
        // Checks the listener again, as it may have been cleared after the post.
        if (listener != null) listener.onScrollEnd(this);
    };

    public NestedScrollingView(Context context) {
        this(context, null);
    }

    public NestedScrollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener no end check is posted.
        if (listener == null) return;
        listener.onScrolled(this, l, t, oldl, oldt);
        // e.g. steps at 0, 100 and 200 ms give a single onScrollEnd near 350 ms.
        removeCallbacks(endCheck);
        postDelayed(endCheck, END_DELAY_MS);
    }

    public interface OnScrollListener {
        void onScrolled(NestedScrollingView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onScrollEnd(NestedScrollingView v);
    }
}
