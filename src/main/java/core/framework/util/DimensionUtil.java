/*
 * dpToPx multiplies density-independent pixels by the context's screen density and rounds to a
 * whole pixel; phone formatting is passed to PhoneNumberHelper, and formatPhone only forwards to
 * formatPhoneNumber.
 */
package core.framework.util;

import android.content.Context;
import android.util.TypedValue;

import com.jalrolix.mocha.helper.PhoneNumberHelper;

/**
 * Sizes in pixels, and phone numbers as they are shown.
 */
public final class DimensionUtil {
    private DimensionUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        // Math.round gives the nearest pixel: 10 dp at density 1.75 is 17.5, which becomes 18.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static String formatPhoneNumber(String number) {
        return PhoneNumberHelper.getInstance().formatDisplayName(number);
    }

    public static String formatPhone(String number) {
        return formatPhoneNumber(number);
    }
}
