/*
 * Builds a view's background as a StateListDrawable of rounded GradientDrawables: one for the
 * pressed state when a press colour is set, and one for every other state. The constructor reads
 * its values from the RoundTextView styleable, and the setters change them later. Each setter
 * stores its values and calls apply, which builds a new drawable from all current fields.
 */
package com.jalrolix.mocha.ui.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.vtg.app.mynatcom.R;

/**
 * The rounded background the round views share: a fill colour, another while pressed, a corner
 * radius and an optional stroke, read from the rv_* attributes and changed by code.
 */
class RoundViewDelegate {
    private final View view;
    private int backgroundColor;
    private int pressColor;
    /**
     * Read once from the attributes; no setter changes it.
     */
    private final float cornerRadius;
    private int strokeColor;
    private int strokeWidth;

    RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        backgroundColor = a.getColor(R.styleable.RoundTextView_rv_backgroundColor, 0);
        pressColor = a.getColor(R.styleable.RoundTextView_rv_backgroundPressColor, 0);
        cornerRadius = a.getDimension(R.styleable.RoundTextView_rv_cornerRadius, 0f);
        strokeColor = a.getColor(R.styleable.RoundTextView_rv_strokeColor, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        a.recycle();
        // With no colour, no press colour and no stroke width set, the view keeps its own
        // background.
        if (backgroundColor != 0 || pressColor != 0 || strokeWidth > 0) apply();
    }

    void setBgColor(int color) {
        backgroundColor = color;
        apply();
    }

    void setStroke(int color, int width) {
        strokeColor = color;
        strokeWidth = width;
        apply();
    }

    void setBackgroundColorAndPress(int color, int pressedColor) {
        backgroundColor = color;
        pressColor = pressedColor;
        apply();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        // A stroke is drawn only when the width is above zero, so a zero width hides it whatever
        // its colour.
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    private void apply() {
        StateListDrawable background = new StateListDrawable();
        // A press colour of 0 adds no pressed entry. This entry must come first, because a
        // StateListDrawable uses the first entry that matches, and the empty state set matches
        // every state.
        if (pressColor != 0) background.addState(new int[]{android.R.attr.state_pressed}, shape(pressColor));
        background.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(background);
    }
}
