/*
 * Shows one ViewPager page for each MemoryPage. instantiateItem builds a full-size ImageView, adds
 * it to the container and asks ImageLoader to load the page's preview, after PreferenceHelper
 * turns the preview path into a full URL. The ImageView is also the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jalrolix.mocha.database.model.guestbook.MemoryPage;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;

import java.util.ArrayList;

/**
 * One page of the previewed book per pager page: its rendered preview picture.
 */
public class GuestBookPreviewAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<MemoryPage> pages;

    public GuestBookPreviewAdapter(Context context, ArrayList<MemoryPage> pages) {
        this.context = context;
        // A null list becomes an empty one, so getCount gives 0 and no page is ever built.
        this.pages = pages == null ? new ArrayList<MemoryPage>() : pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The page view must be added to the container here, because the pager only receives the
        // returned key and does not attach anything itself.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance(context).loadPagePreview(image,
                PreferenceHelper.getInstance(context).getFullUrl(pages.get(position).getPreview()));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough because instantiateItem returns the very view it added.
        return view == object;
    }
}
