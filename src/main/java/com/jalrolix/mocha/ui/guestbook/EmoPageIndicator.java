/*
 * Draws a horizontally scrolling strip of icon tabs that follows a ViewPager. setViewPager makes
 * the indicator the pager's page-change listener and calls populate, which rebuilds one TabView
 * per adapter page and takes icons from the adapter when it implements TabIconProvider. Selection
 * flows both ways: a tab tap sets the pager's page, and the pager's onPageSelected calls
 * setCurrentItem, which updates backgrounds and icons and posts a scroll that centres the chosen
 * tab. onMeasure derives every tab's fixed width from the strip's width. Page-change events are
 * also passed on to an optional outer listener.
 */
package com.jalrolix.mocha.ui.guestbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import c.f.b.log.Logger;

import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.viewpagerindicator.IcsLinearLayout;
import com.jalrolix.mocha.ui.viewpagerindicator.TabIcon;
import com.jalrolix.mocha.ui.viewpagerindicator.TabIconProvider;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class EmoPageIndicator extends HorizontalScrollView implements
        ViewPager.OnPageChangeListener {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * Stands in for a null page title. Titles reach addTab but are not drawn anywhere.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Width that each TabView forces on itself: 15% of the strip's width, or -1 when the parent
     * leaves the width unspecified.
     */
    private int maxTabWidth;
    /**
     * Last selected index, kept so that populate and onMeasure can reapply the selection.
     */
    private int currentItem;
    private ArrayList<TabView> tabs;

    /**
     * Pending centring scroll. It is kept so a newer request or a detach can cancel it, and so an
     * attach can post it again.
     */
    private Runnable scrollRunnable;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener tabReselectedListener;
    private final IcsLinearLayout tabLayout;
    private TabIconProvider iconAdapter;
    private ViewPager viewPager;
    /**
     * Shared by every tab. The pager's page is read before it changes, so a tap on the tab already
     * shown counts as a reselection. A tap on another tab reaches setCurrentItem through the
     * pager's onPageSelected callback.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getPosition();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * One tab: an inflated layout with a normal icon and a selected icon, of which setSelected
     * shows only one at a time.
     */
    private class TabView extends RelativeLayout {
        private int position;
        private ImageView iconView;
        private ImageView selectedIconView;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            initView();
        }

        private void initView() {
            View view = RelativeLayout.inflate(getContext(), R.layout.icon_guest_book_indicator, null);
            iconView = (ImageView) view.findViewById(R.id.imageView);
            selectedIconView = (ImageView) view.findViewById(R.id.imageViewSelected);
            // The normal icon starts hidden; setCurrentItem later calls setSelected on every tab
            // to set which icon shows.
            iconView.setVisibility(View.GONE);
            addView(view);
        }

        public int getPosition() {
            return position;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Replaces the parent's width with maxTabWidth exactly. Example: a 1080 px strip gives
            // 162 px per tab, whatever weight the layout params ask for.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                selectedIconView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
            } else {
                selectedIconView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    public EmoPageIndicator(Context context) {
        this(context, null);
    }

    public EmoPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Inner row that holds the tabs. It wraps its content width, so the strip can scroll once
        // the tabs are wider than the view.
        tabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(tabLayout, layoutParams);
    }

    /**
     * Bind the indicator to the ViewPager and build its tabs.
     */
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so its tabs are not rebuilt.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Clear us from the old pager.
            viewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            // Fails before any field changes, so a bad pager leaves the earlier binding in place.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        // The tab list is created only here, so populate cannot run before a pager is bound.
        tabs = new ArrayList<EmoPageIndicator.TabView>();
        populate();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The tabs must exist first so that setCurrentItem can mark one of them.
        setCurrentItem(initialPosition);
    }

    private void scrollToTab(final int tabIndex) {
        final View tabView = tabLayout.getChildAt(tabIndex);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Puts the tab's centre at the strip's centre. Example: left 400, tab 160, strip
                // 1080 gives 400 - (1080 - 160) / 2 = -60, and smoothScrollTo clamps that to 0.
                // Running in a posted Runnable means the positions are read after layout.
                final int scrollOffset = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollOffset, 0);
                // Cleared once done, so onAttachedToWindow does not post a finished scroll again.
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    private void addTab(int index, CharSequence titleText, TabIcon tabIcon) {
        Logger.debug("TabPageIndicator", "addTabaddTabaddTabaddTab" + index);
        TabView tabView = new TabView(getContext());
        tabView.position = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setClickable(true);
        // Type 0 uses resource ids for the two icons and clears the image loader on both views.
        // Any other type loads the same URL into both views, so the selected and normal icons then
        // look alike.
        if (tabIcon != null && tabIcon.getType() == 0) {
            tabView.iconView.setImageResource(tabIcon.getIconResId());
            tabView.selectedIconView.setImageResource(tabIcon.getSelectedIconResId());
            ImageLoader.getInstance(getContext()).clear(tabView.iconView);
            ImageLoader.getInstance(getContext()).clear(tabView.selectedIconView);
        } else if (tabIcon != null) {
            ImageLoader.getInstance(getContext()).loadImage(tabView.iconView, tabIcon.getIconUrl());
            ImageLoader.getInstance(getContext()).loadImage(tabView.selectedIconView, tabIcon.getIconUrl());
        }
        // Zero width with weight 1 asks for an even share of the space, but TabView.onMeasure
        // overrides the width with maxTabWidth.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        layoutParams.topMargin = 1;
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.tab_padding);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.tab_padding);
        tabLayout.addView(tabView, layoutParams);
        tabs.add(tabView);
    }

    /**
     * Matches on each tab's stored position rather than its child index.
     */
    private void updateTabSelection(int selectedTab) {
        for (TabView tabView : tabs) {
            if (tabView.position == selectedTab) {
                tabView.setBackgroundResource(R.color.indicator_guest_book_selected);
            } else {
                tabView.setBackgroundResource(com.spotxchange.R.color.white);
            }
        }
    }

    public void populate() {

        // Rebuilds everything from scratch. It reads viewPager and tabs, so a pager must already
        // be bound.
        tabLayout.removeAllViews();
        tabs.clear();

        PagerAdapter adapter = viewPager.getAdapter();
        iconAdapter = null;
        if (adapter instanceof TabIconProvider) {
            iconAdapter = (TabIconProvider) adapter;
        }
        final int N = adapter.getCount();
        for (int i = 0; i < N; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, iconAdapter != null ? iconAdapter.getTabIcon(i) : null);
        }
        // Clamps a stale selection. Example: currentItem 5 with 3 pages becomes 2; with 0 pages it
        // becomes 0.
        if (currentItem >= N) {
            currentItem = Math.max(N - 1, 0);
        }
        setCurrentItem(currentItem);
        requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts the pending scroll again, since onDetachedFromWindow removed it from the queue.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // A fixed width from the parent makes the content fill the viewport, so tabs stretch
        // instead of scrolling.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            // Example: an EXACTLY or AT_MOST width of 1080 px gives (int) (1080 * 0.15) = 162 px.
            maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.15F);
            Logger.info("TabPageIndicator", "mMaxTabWidth======childCount > 2 " + maxTabWidth);
        } else {
            maxTabWidth = -1;
            Logger.info("TabPageIndicator", "mMaxTabWidth====== else " + maxTabWidth);
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // When the fixed width changes, reapplying the selection re-centres the chosen tab for the
        // new width.
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrolled) position.
            setCurrentItem(currentItem);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tabs in step when the page changes by a swipe rather than a tap.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        // If the page actually changes, the pager calls onPageSelected, which runs this method
        // again with the same item and repeats the same updates.
        viewPager.setCurrentItem(item);

        updateTabSelection(currentItem);

        // Uses child index here but stored position in updateTabSelection. The two match because
        // populate adds tabs in index order.
        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                // Only the matching child starts a scroll, so an index past the last tab scrolls
                // nowhere.
                scrollToTab(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }
}
