package com.jalrolix.mocha.module.image.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The image URLs that a slide screen shows, handed to it in an intent extra ("listImage").
 */
public class ImageList implements Serializable {
    private final ArrayList<String> images;

    public ImageList(ArrayList<String> images) {
        this.images = images == null ? new ArrayList<>() : images;
    }
}
