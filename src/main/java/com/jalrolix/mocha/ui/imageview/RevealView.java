package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with a second one drawn over its left part, as wide as the percentage says: a voice
 * message's waveform that fills in as it plays.
 */
public class RevealView extends AppCompatImageView {
    private Bitmap secondBitmap;
    private final Rect source = new Rect();
    private final Rect target = new Rect();
    private float percentage;

    public RevealView(Context context) {
        this(context, null);
    }

    public RevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bitmap revealed over the image, scaled to width by height. */
    public void setSecondBitmap(Bitmap bitmap, int width, int height) {
        secondBitmap = bitmap != null && width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
        invalidate();
    }

    /** How much of the second bitmap shows, from 0 to 100. */
    public void setPercentage(float percentage) {
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (secondBitmap == null || percentage <= 0) return;
        int shown = Math.round(secondBitmap.getWidth() * percentage / 100f);
        source.set(0, 0, shown, secondBitmap.getHeight());
        target.set(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + Math.round((getWidth() - getPaddingLeft() - getPaddingRight()) * percentage / 100f),
                getHeight() - getPaddingBottom());
        canvas.drawBitmap(secondBitmap, source, target, null);
    }
}
