package com.jalrolix.mocha.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds a screen's top header.
 */
public class HeaderFrameLayout extends FrameLayout {
    public HeaderFrameLayout(Context context) {
        this(context, null);
    }

    public HeaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
