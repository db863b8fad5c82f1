/*
 * Static helpers that load a URL into an ImageView through ImageUtils. A null view is skipped
 * without loading, and load simply forwards to loadImage.
 */
package com.jalrolix.mocha.module.selfcare.image;

import android.content.Context;
import android.widget.ImageView;

import com.jalrolix.mocha.ui.image.ImageUtils;

/** Loads the self-care screens' icons and covers from their URLs. */
public final class SCImageLoader {

    private SCImageLoader() {
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (imageView != null) ImageUtils.loadImage(context, url, imageView);
    }

    public static void load(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url);
    }
}
