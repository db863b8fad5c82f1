package com.jalrolix.mocha.helper.capture;

import java.io.Serializable;

/**
 * A picture or video of the device's gallery, as the pickers list it: its file, for a video its
 * content uri and length, and whether (and in which order) the user selected it.
 */
public class ImageItem implements Serializable {
    /** The picker's placeholder row while more items load. */
    public boolean loading;
    /** Shown but not selectable. */
    public boolean disabled;
    private String path;
    private String videoUri;
    private String resolution;
    private int duration;
    private long size;
    private boolean selected;
    private boolean checked;
    private boolean editable = true;
    private int index;
    private int order;

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }

    /** A video: its file and its content uri in the media store. */
    public ImageItem(String path, String videoUri) {
        this.path = path;
        this.videoUri = videoUri;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return videoUri != null;
    }

    /** What a thumbnail is drawn from: the file itself (the image loader takes a video's first frame). */
    public String getThumbnailPath() {
        return path;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Place among the selected items, from 1. */
    public int getSelectedIndex() {
        return index + 1;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** Forgets the selection state once the item was used. */
    public void release() {
        selected = false;
        checked = false;
        index = 0;
        order = 0;
    }

    @Override
    public String toString() {
        return "ImageItem{path=" + path + ", video=" + videoUri + ", duration=" + duration + ", size=" + size + "}";
    }
}
