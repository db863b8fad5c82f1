package com.jalrolix.mocha.v5.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch that reports its changes with itself as the source.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            super.setOnCheckedChangeListener(null);
        } else {
            super.setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(SwitchButton.this, isChecked));
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }
}
