// Stand-in for the looping ViewPager (the library is not served): a ViewPager whose page changes can be slowed by a factor.
package com.imbryk.viewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class LoopViewPagerCustomDuration extends ViewPager {
    private DurationScroller scroller;

    public LoopViewPagerCustomDuration(Context context) {
        this(context, null);
    }

    public LoopViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            scroller = new DurationScroller(context);
            f.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            scroller = null;
        }
    }

    /**
     * Page changes take this many times their usual time.
     */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    static class DurationScroller extends Scroller {
        double factor = 1;

        DurationScroller(Context context) {
            super(context, (Interpolator) null);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
