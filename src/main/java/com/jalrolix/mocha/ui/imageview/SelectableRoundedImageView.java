package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

/**
 * A rounded-corner image for message thumbnails (see RoundedImageView for its attributes).
 */
public class SelectableRoundedImageView extends RoundedImageView {
    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
