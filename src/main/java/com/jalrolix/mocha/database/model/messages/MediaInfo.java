/*
 * Holds the id, path, duration and size of one media item as a Serializable value. All four fields
 * are set once in the constructor and only read back afterwards.
 */
package com.jalrolix.mocha.database.model.messages;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    private int id;
    private String path;
    private int duration;
    private int size;

    public MediaInfo(int id, String path, int duration, int size) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public int getId() {
        return id;
    }
}
