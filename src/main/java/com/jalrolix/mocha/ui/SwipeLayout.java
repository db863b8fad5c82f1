package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A row that can be swiped aside to show actions under it; its listener follows the swipe.
 */
public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SwipeListener {
        void onUpdate(SwipeLayout swipeLayout, int left, int top);

        void onStartOpen(SwipeLayout swipeLayout);

        void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity);

        void onStartClose(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);
    }
}
