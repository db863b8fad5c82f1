package com.mq.myvtg.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's fonts from assets/fonts once each; a font that can't be loaded falls back to
 * the default typeface.
 */
public final class FontHelper {
    private static FontHelper instance;
    private final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized FontHelper getInstance() {
        if (instance == null) {
            instance = new FontHelper();
        }
        return instance;
    }

    public synchronized Typeface getTypeFace(Context con, String name) {
        Typeface tf = fonts.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(con.getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                tf = Typeface.DEFAULT;
            }
            fonts.put(name, tf);
        }
        return tf;
    }
}
