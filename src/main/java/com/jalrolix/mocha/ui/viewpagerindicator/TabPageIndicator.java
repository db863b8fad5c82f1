package com.jalrolix.mocha.ui.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

/**
 * A scrolling row of icon tabs, one a page of a ViewPager whose adapter is a TabIconProvider. A tap
 * opens the page; the selected tab shows its selected icon. Page changes are handed on to the
 * listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) return;
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int padding = size / 5;
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            tab.setPadding(padding, padding, padding, padding);
            final int index = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(size, size));
        }
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) return;
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        PagerAdapter adapter = viewPager.getAdapter();
        // the pager's count changed (a page selected while its adapter updates): the tabs are rebuilt first
        if (adapter != null && adapter.getCount() != tabLayout.getChildCount()) {
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ImageView tab = (ImageView) tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? 0x33000000 : 0);
            TabIcon icon = adapter instanceof TabIconProvider ? ((TabIconProvider) adapter).getTabIcon(i) : null;
            if (icon == null) continue;
            if (icon.getType() == 0) {
                tab.setImageResource(selected ? icon.getSelectedIconResId() : icon.getIconResId());
            } else {
                Glide.with(getContext()).load(icon.getIconUrl()).into(tab);
            }
        }
        if (item >= 0 && item < tabLayout.getChildCount()) {
            View tab = tabLayout.getChildAt(item);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (position != selectedIndex) setCurrentItem(position);
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
