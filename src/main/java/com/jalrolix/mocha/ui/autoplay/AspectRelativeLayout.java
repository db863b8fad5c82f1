/*
 * Keeps a RelativeLayout at a fixed width-to-height ratio. onMeasure takes whichever axis has a
 * bounded measure spec, derives the other axis through measureAspect, and passes both to
 * RelativeLayout as exact specs. The ratio comes from the aspect XML attribute or from setAspect,
 * and defaults to 1.
 */
package com.jalrolix.mocha.ui.autoplay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vtg.app.mynatcom.R;

public class AspectRelativeLayout extends RelativeLayout {

    private float aspect = 1;

    public AspectRelativeLayout(Context context) {
        super(context);
    }

    public AspectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.aspect});
        // Index 0 matches the single attribute requested above; when the attribute is absent, the
        // default of 1 is kept.
        aspect = a.getFloat(0, aspect);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width wins when both axes are bounded. If neither is bounded, measuring throws instead
        // of picking a size.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            heightSize = measureAspect(widthSize, aspect, 0);
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
            widthSize = measureAspect(heightSize, aspect, 1);
        } else {
            throw new IllegalArgumentException("Either width or height should have exact value");
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    private int measureAspect(int sizeA, float aspect, int axis) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        // Padding is left out of the ratio and added back afterwards. For example, with width 420,
        // horizontal padding 20, vertical padding 0 and aspect 2, axis 0 gives round(400 / 2) + 0
        // = 200. Axis 1 multiplies the inner height by aspect instead.
        int sizeB = axis == 0 ? Math.round((sizeA - paddingH) / aspect) + paddingV : Math.round((sizeA - paddingV) * aspect) + paddingH;
        return sizeB;
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
        // requestLayout makes the new ratio apply on the next measure pass.
        requestLayout();
    }
}
