/*
 * Shows a horizontally paged banner carousel that moves forward by itself every 3 seconds while
 * attached to a window. A HomeBannerSlideAdapter is built over the holder's items list. bind
 * refills that list from a HomeBannerSection, HomeSection or BannerSection and notifies the
 * adapter on the UI thread. One Handler and slideRunnable drive the sliding: each page selection
 * and each attach removes any pending slide and posts a new one 3000 ms later, and detach removes
 * it.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import app.chat.ObjectBindListener;
import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.feed.model.BannerSection;
import com.jalrolix.mocha.module.onmedia.model.HomeBannerSection;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;
import com.jalrolix.mocha.module.tab_home.adapter.HomeBannerSlideAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class HomeSlideBannerHolder extends RecyclerViewHelper.BaseViewHolder {

    private Activity activity;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that built the holder.
     */
    private Handler handler;
    @BindView(R.id.viewPager)
    ViewPager2 viewPager;
    HomeBannerSlideAdapter adapter;

    private ArrayList<Object> items = new ArrayList<>();

    public HomeSlideBannerHolder(View itemView, Activity activity, ObjectBindListener listener) {
        super(itemView);
        handler = new Handler();
        this.activity = activity;
        // The adapter keeps the items list given here, and bind refills that same list in place.
        adapter = new HomeBannerSlideAdapter(viewPager, items, listener);
        viewPager.setAdapter(adapter);
        // slideRunnable is a field initializer, so it is already assigned when setupViewPager and
        // the attach listener reference it in this constructor body.
        setupViewPager();
        // Sliding runs only while the row is on screen and resumes when it comes back.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps repeated attaches from stacking several pending slides.
                handler.removeCallbacks(slideRunnable);
                handler.postDelayed(slideRunnable, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(slideRunnable);
            }
        });
    }

    private void setupViewPager() {
        // Set padding and clipping
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        // Keeps up to three pages on each side laid out, so the neighbours can be drawn in the
        // unclipped padding that bind sets.
        viewPager.setOffscreenPageLimit(3);
        // Child 0 of a ViewPager2 is its internal RecyclerView, which is where the over-scroll
        // glow is drawn.
        viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Add page transformer
        CompositePageTransformer transformer = new CompositePageTransformer();
        // Adds a 30 px gap between adjacent pages.
        transformer.addTransformer(new MarginPageTransformer(30));
        transformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // r is 1 for the centred page and 0 one page away, so scaleY goes from 1.0 at
                // position 0 to 0.925 at ±0.5 and 0.85 at ±1.
                float r = 1 - Math.abs(position);
                page.setScaleY(0.85f + r * 0.15f);
            }
        });
        viewPager.setPageTransformer(transformer);

        // Set up auto-sliding
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every page change, whether from a swipe or from slideRunnable, restarts the
                // 3-second countdown, so a manual swipe delays the next automatic slide.
                handler.removeCallbacks(slideRunnable);
                handler.postDelayed(slideRunnable, 3000); // Change page every 3 seconds
            }
        });
    }

    private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves one page forward with animation; the resulting onPageSelected posts the next
            // slide, which keeps the cycle going.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void bind(Object obj, int position) {
        // The list is emptied first, so an object of any other type leaves the carousel with no
        // banners.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (obj instanceof HomeBannerSection) {
            HomeBannerSection homeBannerSection = (HomeBannerSection) obj;
            items.addAll(homeBannerSection.getBanners());
        } else if (obj instanceof HomeSection) {
            HomeSection homeSection = (HomeSection) obj;
            items.addAll(homeSection.getChildren());
        } else if (obj instanceof BannerSection) {
            BannerSection bannerSection = (BannerSection) obj;
            items.addAll(bannerSection.getBanners());
        }
        if (adapter != null) {
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    // Zero or one banner gets 15 dp side padding and two or more get 22 dp;
                    // because clipToPadding is off, the padding is where neighbouring pages show.
                    if (items.size() <= 1){
                        viewPager.setPadding(CollectionUtils.dpToPx(15.0f), 0, CollectionUtils.dpToPx(15.0f), 0);
                    }else {
                        viewPager.setPadding(CollectionUtils.dpToPx(22.0f), 0, CollectionUtils.dpToPx(22.0f), 0);
                    }
                }
            });
        }
    }
}
