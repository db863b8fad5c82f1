/*
 * A horizontal ProgressBar on a 0–100 scale; setSmoothProgress animates from the current value to
 * the new one.
 */
package com.jalrolix.mocha.v5.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that moves to a new value smoothly.
 */
public class MochaProgressBarV5 extends ProgressBar {

    public MochaProgressBarV5(Context context) {
        this(context, null);
    }

    public MochaProgressBarV5(Context context, AttributeSet attrs) {
        // The horizontal style is the default style attribute, so even the one-argument
        // constructor gives a bar, not a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setSmoothProgress(int progress) {
        // Drives setProgress through the "progress" property over 300 ms, slowing near the end.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
