package com.jalrolix.mocha.helper;

import android.graphics.Bitmap;

/** Settings shared by the bitmaps the app draws itself. */
public final class BitmapHelper {

    private BitmapHelper() {
    }

    public static final class Defaults {
        /** Drawn bitmaps keep an alpha channel (round avatars, scaled pictures). */
        public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

        private Defaults() {
        }
    }
}
