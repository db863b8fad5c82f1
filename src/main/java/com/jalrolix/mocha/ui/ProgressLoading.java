package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning progress shown while a list or a screen loads.
 */
public class ProgressLoading extends ProgressBar {
    public ProgressLoading(Context context) {
        this(context, null);
    }

    public ProgressLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
