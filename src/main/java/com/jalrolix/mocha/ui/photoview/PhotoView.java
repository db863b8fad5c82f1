/*
 * Shows a photo fitted to the view and turns confirmed single taps into callbacks. A gesture
 * detector receives the touch events and reports each confirmed tap to onSingleTap. That method
 * works out where the photo is drawn: a tap inside it goes to onPhotoTap as fractions of the
 * photo's size, anywhere else to onTap.
 */
package com.jalrolix.mocha.ui.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo fitted to the view that reports taps on it, or beside it, to its OnPhotoTapListener.
 */
public class PhotoView extends AppCompatImageView {
    private final GestureDetector detector;
    private PhotoViewAttacher.OnPhotoTapListener tapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes the detector receive the rest of the
                // gesture, so it can recognise a tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        tapListener = listener;
    }

    private void onSingleTap(float x, float y) {
        if (tapListener == null) return;
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            // Example: a 200 × 100 photo fitted into a 400 × 400 view sits at (0, 100)–(400, 300);
            // a tap at (200, 150) reports 0.5 and 0.25, while a tap at (200, 350) calls onTap.
            tapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            tapListener.onTap();
        }
    }

    /** Where the photo is drawn in the view, or null without one. */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        // With no drawable, or one without a positive intrinsic size, every tap counts as outside
        // the photo.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return null;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix maps drawable coordinates into the content area, which starts after the
        // padding, hence the offset.
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass only sees events the detector did not consume.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
