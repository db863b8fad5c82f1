/*
 * Pages through a list of image urls in a ViewPager, loading each into a zoomable photo view with
 * Glide and forwarding taps to an optional listener. Urls are taken as given when absoluteUrls is
 * set, and otherwise prefixed with the stored server url. Because getItemPosition reports every
 * page as gone, a data change followed by notifyDataSetChanged rebuilds all pages.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.photoview.PhotoView;
import com.jalrolix.mocha.ui.photoview.PhotoViewAttacher;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> urls;
    /**
     * Defaults to false, so urls are treated as relative until setAbsoluteUrls(true).
     */
    private boolean absoluteUrls;
    private PhotoTapListener tapListener;

    public PhotoPagerAdapter(Context context, ArrayList<String> messageIds) {
        this.context = context;
        urls = messageIds;
    }

    public void setTapListener(PhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public void setAbsoluteUrls(boolean absoluteUrls) {
        this.absoluteUrls = absoluteUrls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int i) {
        PhotoView photoView = new PhotoView(container.getContext());
        String url = urls.get(i);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        String urlFull;

        // relative urls are prefixed with the server url
        if (!absoluteUrls) {
            String serverUrl = PreferenceHelper.getInstance(context).getServerUrl();
            // Plain concatenation with no separator added: a server url "S" and a url "/p.jpg"
            // give "S/p.jpg".
            urlFull = serverUrl + url;
        } else {
            urlFull = url;
        }
        // One default drawable serves as both the placeholder while loading and the image shown if
        // loading fails.
        Glide.with(context).load(urlFull)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_images_default)
                        .error(R.drawable.ic_images_default))
                .into(photoView);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onTap() {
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
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the photo view itself as the page key, so an identity comparison
        // matches a page to its view.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so changes from setUrls or setAbsoluteUrls reach pages already shown.
        return POSITION_NONE;
    }

    public interface PhotoTapListener {
        void onTap();
    }
}
