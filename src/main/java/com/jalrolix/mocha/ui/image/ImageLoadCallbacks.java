package com.jalrolix.mocha.ui.image;

import com.bumptech.glide.load.engine.GlideException;

/** Callbacks of an image load into a view. */
public class ImageLoadCallbacks {
    public interface ViewCallback {
        void onStart();

        void onError(GlideException e);

        void onSuccess();
    }
}
