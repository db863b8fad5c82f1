/*
 * Pages through album items in a ViewPager, creating a zoomable photo view for each page and
 * handing it to the image business to load either the full image or the normal one. Taps anywhere
 * on a page are forwarded to one optional listener. The photo view is both the page view and the
 * key the pager tracks, so instantiateItem, destroyItem and isViewFromObject all work on that same
 * object.
 */
package com.jalrolix.mocha.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ImageBusiness;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.photoview.PhotoView;
import com.jalrolix.mocha.ui.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class MediaPagerAdapter extends PagerAdapter {
    private ApplicationController context;
    private ArrayList<AlbumItem> items;
    private ImageBusiness mediaHelper;
    private MediaTapListener tapListener;
    private boolean fullSize;

    public MediaPagerAdapter(ApplicationController context, ArrayList<AlbumItem> photos) {
        this.context = context;
        context.getNavigation().refresh();
        PreferenceHelper.getInstance(context).getServerUrl();
        this.items = photos;
        // The image loader comes from the application's update business.
        mediaHelper = context.getUpdateBusiness();
    }

    public void setTapListener(MediaTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int i) {
        PhotoView photoView = new PhotoView(container.getContext());
        AlbumItem albumItem = items.get(i);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // fullSize is read only when a page is created, so changing it affects pages built
        // afterwards, not those already shown.
        if (fullSize) {
            mediaHelper.displayFullImage(photoView, albumItem, false);
        } else {
            mediaHelper.displayImage(photoView, albumItem);
        }

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onTap() {
                // The listener is checked at tap time, so it may be set or cleared after pages
                // exist.
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setItems(ArrayList<AlbumItem> items) {
        // Does not notify the pager; notifyDataSetChanged must follow for the new list to show.
        this.items = items;
    }

    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface MediaTapListener {
        void onTap();
    }
}
