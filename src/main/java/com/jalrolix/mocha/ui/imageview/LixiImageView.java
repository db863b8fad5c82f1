package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The background picture of a lucky-money gift row. */
public class LixiImageView extends AppCompatImageView {

    public LixiImageView(Context context) {
        super(context);
    }

    public LixiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
