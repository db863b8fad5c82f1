/*
 * Converts dp to whole pixels with the system display metrics, rounding to nearest; for example,
 * 10 dp at density 1.5 gives 15 px.
 */
package util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Density-independent pixels to pixels, with the display's density.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }
}
