/*
 * Draws its image clipped either to an oval filling the view or to a rounded rectangle. The shape
 * comes from XML attributes at construction and can be changed later through the setters, which
 * redraw. oval takes precedence over the corner radius, and with neither set the image is drawn
 * without any clipping.
 */
package com.jalrolix.mocha.ui.imageview.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.vtg.app.mynatcom.R;

/**
 * An image clipped to rounded corners (riv_corner_radius), or to an oval (riv_oval).
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // A dimension in pixels; 0 means square corners.
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        a.recycle();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (oval || cornerRadius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            // When both are set, the oval is used and the radius is ignored.
            if (oval) clip.addOval(bounds, Path.Direction.CW);
            else clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // The clip is scoped by save and restore so it only shapes this image.
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            // No clip path is built when there is no rounding to apply.
            super.onDraw(canvas);
        }
    }
}
