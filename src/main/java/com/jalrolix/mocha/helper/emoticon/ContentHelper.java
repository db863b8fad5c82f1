/*
 * Lists the PNG assets in the emoticon folder once, sorts them and caches their names without the
 * extension. getEmoticonPaths rebuilds the asset paths from that cached array, so index i in both
 * arrays refers to the same picture.
 */
package com.jalrolix.mocha.helper.emoticon;

import com.jalrolix.mocha.app.ApplicationController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The emoticon set shipped in the app's assets ("emoticons/NAME.png"): their names, and the asset
 * paths in the same order.
 */
public final class ContentHelper {
    static final String FOLDER = "emoticons";
    private static String[] names;

    private ContentHelper() {
    }

    /**
     * Synchronized so that only the first caller fills the cache. Every later caller gets the same
     * array object back.
     */
    public static synchronized String[] getEmoticonNames() {
        if (names == null) {
            ArrayList<String> list = new ArrayList<>();
            try {
                String[] files = ApplicationController.getInstance().getAssets().list(FOLDER);
                if (files != null) {
                    Arrays.sort(files);
                    for (String file : files) {
                        // Only .png files count, and the last four characters are cut off:
                        // "smile.png" becomes "smile". Other files in the folder are skipped.
                        if (file.endsWith(".png")) list.add(file.substring(0, file.length() - 4));
                    }
                }
            } catch (IOException ignored) {
                // no emoticon folder: an empty set
            }
            names = list.toArray(new String[0]);
        }
        return names;
    }

    public static String[] getEmoticonPaths() {
        String[] all = getEmoticonNames();
        String[] paths = new String[all.length];
        for (int i = 0; i < all.length; i++) paths[i] = FOLDER + "/" + all[i] + ".png";
        return paths;
    }
}
