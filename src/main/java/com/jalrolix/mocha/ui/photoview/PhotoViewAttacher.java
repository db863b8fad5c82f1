package com.jalrolix.mocha.ui.photoview;

import android.view.View;

/**
 * The tap callbacks of a PhotoView.
 */
public class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    public interface OnPhotoTapListener {
        /** A tap outside the photo. */
        void onTap();

        /** A tap on the photo, at x and y as fractions of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
