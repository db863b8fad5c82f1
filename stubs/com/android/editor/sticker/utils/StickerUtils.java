// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): the conversions the guest book editor calls.
package com.android.editor.sticker.utils;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Locale;

public final class StickerUtils {

    private StickerUtils() {
    }

    /** A stored angle in degrees; a missing or malformed one is 0. */
    public static float parseRotation(String rotation) {
        if (TextUtils.isEmpty(rotation)) return 0f;
        try {
            return Float.parseFloat(rotation.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static String formatRotation(float rotation, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", rotation);
    }

    /** The system typeface of that family name ("serif", "monospace", ...), else the default. */
    public static Typeface loadTypeface(String font) {
        if (TextUtils.isEmpty(font)) return Typeface.DEFAULT;
        return Typeface.create(font, Typeface.NORMAL);
    }

    public static String colorToString(int color) {
        return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    }
}
