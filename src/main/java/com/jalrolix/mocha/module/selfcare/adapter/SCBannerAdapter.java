/*
 * Feeds a ViewPager one ImageView per SCBanner. Each view is made on demand in instantiateItem and
 * removed in destroyItem, and the page view itself is the key the pager tracks. A tap on a page
 * reports its banner to the SCHomeListener, if one is set.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jalrolix.mocha.module.selfcare.listener.SCHomeListener;
import com.jalrolix.mocha.module.selfcare.model.SCBanner;
import com.jalrolix.mocha.ui.image.ImageUtils;

import java.util.ArrayList;

/** The self-care home's banner pages: one image each; a tap goes to the listener. */
public class SCBannerAdapter extends PagerAdapter {
    private final Context context;
    private ArrayList<SCBanner> banners = new ArrayList<>();
    /**
     * May stay null, and taps are then ignored. The click reads this field at tap time, so a
     * listener set after pages exist still receives their taps.
     */
    private SCHomeListener listener;

    public SCBannerAdapter(Context context) {
        this.context = context;
    }

    public void setListener(SCHomeListener listener) {
        this.listener = listener;
    }

    public void setBanners(ArrayList<SCBanner> banners) {
        // Keeps the caller's list itself rather than a copy. Null becomes an empty list, so
        // getCount returns 0 instead of throwing.
        this.banners = banners != null ? banners : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the very ImageView it adds to the
        // container.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final SCBanner banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        ImageUtils.loadImage(context, banner.getImageUrl(), imageView);
        imageView.setOnClickListener(v -> {
            if (listener != null) listener.onBannerClick(banner);
        });
        // The view must be in the container before it is returned, since the pager matches pages
        // to their keys through isViewFromObject.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all pages on
        // notifyDataSetChanged, so banners passed to setBanners replace the old images.
        return POSITION_NONE;
    }
}
