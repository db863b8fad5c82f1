package com.jalrolix.mocha.module.media.model;

import java.io.Serializable;

/** One entry of a media list: the item it shows (a movie, a video, ...). */
public class MediaItem implements Serializable {
    private final Object data;

    public MediaItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
