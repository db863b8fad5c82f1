package com.jalrolix.mocha.v5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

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

    /** The more specific overload, so a two-argument lambda resolves here. */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
    }

    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);

        @Override
        default void onCheckedChanged(CompoundButton button, boolean isChecked) {
            onCheckedChanged((SwitchButton) button, isChecked);
        }
    }
}
