package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinner that turns only while started.
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setStart(boolean start) {
        setIndeterminate(start);
        // Indeterminate-only styles, the default one among them, ignore setIndeterminate(false),
        // so the turning drawable itself is stopped and started.
        if (getIndeterminateDrawable() instanceof Animatable) {
            Animatable turning = (Animatable) getIndeterminateDrawable();
            if (!start) turning.stop();
            else if (!turning.isRunning()) turning.start();
        }
    }
}
