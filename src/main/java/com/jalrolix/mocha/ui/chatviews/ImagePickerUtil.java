/*
 * Holds a static attachListener that accepts an image-picker listener and has an empty body, so
 * calling it has no effect.
 */
package com.jalrolix.mocha.ui.chatviews;

public final class ImagePickerUtil {

    public static void attachListener(ImagePickerPanel.ImagePickerListener listener) {
    }
}
