/*
 * Sizes a ViewPager by its content when its height is not fixed. onMeasure measures every attached
 * page with an unspecified height and keeps the tallest. It then hands that height to the normal
 * ViewPager measure as an exact size.
 */
package com.jalrolix.mocha.module.selfcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose height wraps its tallest page (a plain ViewPager fills its parent). */
public class EnhancedWrapContentViewPager extends ViewPager {
    public EnhancedWrapContentViewPager(Context context) {
        super(context);
    }

    public EnhancedWrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec is passed through unchanged, so only AT_MOST or UNSPECIFIED heights are
        // replaced by the content height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no pages, or only pages of height 0, the original spec is kept. For example,
            // pages 120 px and 300 px tall give an exact height of 300 px.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
