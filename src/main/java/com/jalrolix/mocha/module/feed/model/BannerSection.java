package com.jalrolix.mocha.module.feed.model;

import java.util.ArrayList;

/**
 * A feed row made only of banners, shown as a sliding carousel.
 */
public class BannerSection {
    private final ArrayList<Object> banners = new ArrayList<>();

    public ArrayList<Object> getBanners() {
        return banners;
    }
}
