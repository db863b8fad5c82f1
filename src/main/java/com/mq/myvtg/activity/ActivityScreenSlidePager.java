/*
 * Shows a four-page image guide in a ViewPager with an icon page indicator. Tapping the Next image
 * or the guideline text leaves the guide for ActivityFirst, started as the root of a fresh task,
 * and closes this screen. The adapter inflates one layout per page and picks each page's drawable
 * by its position.
 */
package com.mq.myvtg.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityScreenSlidePager extends AppCompatActivity {

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private ImageView imgNext;
    private TextView txtGuideline;
    private IconPageIndicator indicator;
    List<Integer> guide_image = new ArrayList<>();
    /**
     * Must not exceed the number of guide drawables, since positions 0 to 3 index into
     * guide_image.
     */
    private static final int NUM_PAGES = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frgmt_slide_guide_pager);
        imgNext = (ImageView)findViewById(R.id.img_next);
        txtGuideline = (TextView)findViewById(R.id.txt_guideline);

        /**
         * Handle event click button Next
         */
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActicityFirst();
            }
        });
        /**
         * Handle event click text Guideline
         */
        txtGuideline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActicityFirst();
            }
        });

        /**
         * Initialize view pager & icon pager indicator
         */
        mPager = (ViewPager) findViewById(R.id.viewpager_guide);
        indicator = (IconPageIndicator)findViewById(R.id.indicator_guide);
        mPagerAdapter = new ScreenSlidePagerAdapter(LayoutInflater.from(getApplicationContext()));
        mPager.setAdapter(mPagerAdapter);

        // The adapter must be set on the pager first, because the indicator takes its pages and
        // icons from it.
        indicator.setViewPager(mPager);
    }

    /**
     * Method goto screen First
     */
    private void gotoActicityFirst(){
        // NEW_TASK with CLEAR_TASK clears the current task, so ActivityFirst becomes its root and
        // Back does not return to the guide. Any failure is printed and the guide stays open.
        try {
            Intent acti = new Intent(this, ActivityFirst.class);
            acti.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(acti);
            finish();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * A simple pager adapter that shows the guide images as pages, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends PagerAdapter implements IconPagerAdapter{
        private LayoutInflater inflater;

        ScreenSlidePagerAdapter(LayoutInflater inflater){
            this.inflater = inflater;
        }

        /**
         * The four drawables are appended in order, so positions 0 to 3 get the matching guide
         * images. The inflated page is added to the container and returned as its own key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewFrmState;
            viewFrmState = inflater.inflate(R.layout.frgmt_slide_guide, container, false);
            ImageView imageView = (ImageView) viewFrmState.findViewById(R.id.image_guide);
            guide_image.add(R.drawable.ic_guideline_1);
            guide_image.add(R.drawable.ic_guideline_2);
            guide_image.add(R.drawable.ic_guideline_3);
            guide_image.add(R.drawable.ic_guideline_4);
            if(guide_image != null){
                imageView.setImageResource(guide_image.get(position));
            }
            container.addView(viewFrmState);

            return viewFrmState;
        }

        /**
         * Removes the view that instantiateItem returned for this page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        /**
         * Pages are keyed by their own views, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Every dot uses the same state drawable, so the current page shows only through that
         * drawable's states.
         */
        @Override
        public int getIconResId(int index) {
            return R.drawable.pager_indicator_icon_state;
        }
    }
}
