package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

/**
 * The rounded background picture of a gift (lixi) message (see RoundedImageView for its
 * attributes).
 */
public class LixiImageView extends RoundedImageView {
    public LixiImageView(Context context) {
        this(context, null);
    }

    public LixiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
