package com.jalrolix.mocha.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A playback bar: the second bitmap is the track, and the image is revealed over it from the left
 * up to the percentage played.
 */
public class RevealView extends AppCompatImageView {

    private Bitmap secondBitmap;
    private int percentage;

    public RevealView(Context context) {
        super(context);
    }

    public RevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSecondBitmap(Bitmap bitmap, int width, int height) {
        secondBitmap = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        invalidate();
    }

    public void setPercentage(int percentage) {
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (secondBitmap != null) {
            canvas.drawBitmap(secondBitmap, 0, 0, null);
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * percentage / 100, getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
