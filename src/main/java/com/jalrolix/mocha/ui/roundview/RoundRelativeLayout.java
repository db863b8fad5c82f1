/*
 * A RelativeLayout whose background a RoundViewDelegate builds from the rv_* attributes. The
 * colour setters only hand their values to the delegate, which builds a new background and sets
 * it.
 */
package com.jalrolix.mocha.ui.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout on a rounded background (see RoundViewDelegate for its attributes).
 */
public class RoundRelativeLayout extends RelativeLayout {
    private final RoundViewDelegate delegate;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created after super so the view exists when the delegate gives it a background.
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public void setBgColor(int color) {
        delegate.setBgColor(color);
    }

    public void setBackgroundColorAndPress(int color, int pressColor) {
        delegate.setBackgroundColorAndPress(color, pressColor);
    }
}
