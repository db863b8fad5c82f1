/*
 * Builds zero-length alpha animations that, through fill-after, hold a view at half or full
 * opacity without changing its visibility property.
 */
package com.mq.myvtg.util;

import android.view.animation.AlphaAnimation;

public class AlphaVisibility {

    public static AlphaAnimation invisible() {
        AlphaAnimation animation1 = new AlphaAnimation(0.5f, 0.5f);
        animation1.setDuration(0);
        animation1.setFillAfter(true);
        return animation1;
    }

    public static AlphaAnimation visible() {
        AlphaAnimation animation1 = new AlphaAnimation(1f, 1f);
        animation1.setDuration(0);
        animation1.setFillAfter(true);
        return animation1;
    }
}
