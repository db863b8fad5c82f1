package com.jalrolix.mocha.module.onmedia.model;

import java.util.ArrayList;

/**
 * A home row made only of banners (HomeContent items), shown as a sliding carousel.
 */
public class HomeBannerSection extends HomeSection {
    private final ArrayList<HomeContent> banners = new ArrayList<>();

    public ArrayList<HomeContent> getBanners() {
        return banners;
    }
}
