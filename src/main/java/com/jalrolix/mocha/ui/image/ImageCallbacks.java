package com.jalrolix.mocha.ui.image;

/**
 * The image loader's callbacks under the name the screens use.
 */
public final class ImageCallbacks {

    private ImageCallbacks() {
    }

    /** Told when a bitmap starts loading, has loaded or failed. */
    public interface BitmapCallback extends ImageLoader.BitmapCallback {
    }

    /** Told when an image view's picture starts loading, has loaded or failed. */
    public interface ViewCallback extends ImageLoader.ViewCallback {
    }
}
