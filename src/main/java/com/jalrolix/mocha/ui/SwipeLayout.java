/*
 * Its constructors add nothing to FrameLayout; the SwipeListener interface lists a row's swipe
 * callbacks: position updates with left and top, the start of opening and of closing, the release
 * with its velocities, and the close.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a swipeable row; a SwipeListener is told of its swipe events.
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
