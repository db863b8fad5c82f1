/*
 * Holds a search key with an integer source and the wall-clock time the key was last set, for
 * passing key changes around.
 */
package com.jalrolix.mocha.module.search.event;

public class KeySearchChangeEvent {
    private String keySearch;

    private int source;

    private long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public String getKeySearch() {
        return keySearch;
    }

    public void setKeySearch(String key) {
        // Stamped on every key set, null included; setSource leaves the time unchanged.
        currentTime = System.currentTimeMillis();
        this.keySearch = key;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "KeySearchChangeEvent{" +
                "keySearch='" + keySearch + '\'' +
                ", source=" + source +
                ", currentTime=" + currentTime +
                '}';
    }
}
