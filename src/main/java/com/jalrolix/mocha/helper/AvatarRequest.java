/*
 * Carries one group-avatar job through GroupAvatarGenerator's queue: the thread message whose
 * members are drawn, the tile size and count handed to the bitmap combiner, the view to update
 * once the image is ready, and a flag that forces regeneration.
 */
package com.jalrolix.mocha.helper;

import android.widget.ImageView;

import com.jalrolix.mocha.database.model.ThreadMessage;

public class AvatarRequest {
    private int size, count;
    private ThreadMessage message;
    private ImageView imageView;
    /**
     * When true, the worker rebuilds the avatar even if the avatar business reports the token
     * unchanged.
     */
    private boolean tokenChanged;

    public AvatarRequest(ThreadMessage thread) {
        this.message = thread;
    }

    /**
     * The worker calls this after every request, whether or not it rebuilt the avatar, so a
     * finished request no longer holds the view.
     */
    public void releaseImageView() {
        this.imageView = null;
    }

    public int getCount() {
        return count;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ThreadMessage getMessage() {
        return message;
    }

    public int getSize() {
        return size;
    }


    public boolean isTokenChanged() {
        return tokenChanged;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setTokenChanged(boolean tokenChanged) {
        this.tokenChanged = tokenChanged;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
