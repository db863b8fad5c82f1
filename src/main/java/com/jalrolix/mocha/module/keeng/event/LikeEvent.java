package com.jalrolix.mocha.module.keeng.event;

/**
 * Posted on the music screens' bus once the like of a media feed changed: liked or not.
 */
public class LikeEvent {
    private final boolean liked;

    public LikeEvent(boolean liked) {
        this.liked = liked;
    }

    public boolean isLiked() {
        return liked;
    }
}
