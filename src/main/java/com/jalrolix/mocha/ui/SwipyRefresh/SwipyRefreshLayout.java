package com.jalrolix.mocha.ui.SwipyRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh that reports the direction it was pulled from (from the top here), and that can
 * be told to let touches through to its content only.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {
    private boolean canTouch = true;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(RefreshDirection.TOP));
    }

    /** With false, pulling does not start a refresh. */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canTouch && super.onInterceptTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh(RefreshDirection direction);
    }
}
