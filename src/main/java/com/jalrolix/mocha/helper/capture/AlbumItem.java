package com.jalrolix.mocha.helper.capture;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of the gallery and the pictures in it, as the pickers list them.
 */
public class AlbumItem implements Serializable {
    private String name;
    private String path;
    private boolean asset;
    private int selectedCount;
    private final ArrayList<ImageItem> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The pictures come from the app's assets, not the gallery. */
    public boolean isAsset() {
        return asset;
    }

    public void setAsset(boolean asset) {
        this.asset = asset;
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    public void addImage(ImageItem image) {
        images.add(image);
    }

    /** The first picture, or null for an empty album. */
    public ImageItem getCoverImage() {
        return images.isEmpty() ? null : images.get(0);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
