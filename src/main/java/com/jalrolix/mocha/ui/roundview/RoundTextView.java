package com.jalrolix.mocha.ui.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A AppCompatTextView on a rounded background (see RoundViewDelegate for its attributes).
 */
public class RoundTextView extends AppCompatTextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public void setBgColor(int color) {
        delegate.setBgColor(color);
    }

    /** The rounded background's colour. */
    public void setBackgroundColorRound(int color) {
        delegate.setBgColor(color);
    }

    public void setBackgroundColorAndPress(int color, int pressColor) {
        delegate.setBackgroundColorAndPress(color, pressColor);
    }

    /** A border of the given colour and width (pixels). */
    public void setStroke(int color, int width) {
        delegate.setStroke(color, width);
    }
}
