package com.mq.myvtg.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelBasePageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of detail pages, each hosted in a PagerFrgmt. Data is requested only for the current page
 * and its direct neighbours.
 */
public abstract class BaseFrgmtPagerDetail extends BaseFrgmt {

    /**
     * Holds ModelBasePageData entries, one per page. Placeholders are replaced by loaded data in
     * getPageDataDone.
     */
    protected List listPageData;

    protected ViewPager viewPager;
    protected int currentPosition;

    private LayoutInflater inflater;
    private int margin;

    public BaseFrgmtPagerDetail() {
    }

    /**
     * @param count          page count
     * @param currentIdx     selected position
     */
    public void setPageCount(int count, int currentIdx) {
        // Must run before the pager is set up, since the adapter's count and items come from this
        // list.
        this.currentPosition = currentIdx;
        listPageData = new ArrayList();
        for (int i = 0; i < count; i++) {
            listPageData.add(new ModelBasePageData());
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    @Override
    protected int getIconBtnBack() {
        return R.drawable.bg_btn_state_close;
    }

    protected int getLayoutId() {
        return R.layout.frgmt_new_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If contentView is already set, it is returned as is, and the header and pager are not
        // set up again.
        if (contentView != null) {
            return contentView;
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        // Kept because createPageView is called later from getPageDataDone, outside onCreateView.
        this.inflater = inflater;
        setupHeader(view);
        setupPager(view);
        return view;
    }

    protected void setupPager(View v) {
        Adapter adapter = new Adapter(getChildFragmentManager());
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // Set margin
        margin = getResources().getDimensionPixelSize(R.dimen.dimen1dp) * 8;
        // Add margin between pages
        viewPager.setPageMargin(margin / 2);
        // Set padding and clipToPadding false to show side of pages from left and right
        viewPager.setPadding(margin, margin / 2, margin, -margin);
        viewPager.setClipToPadding(false);
        // Keeps up to 3 pages on each side alive, so their fragments stay findable by tag.
        viewPager.setOffscreenPageLimit(3);
        // The listener is added afterwards, so this jump does not call onPageChanged. The first
        // pages ask for data from PagerFrgmt.onCreateView.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
    }

    /**
     * Callback of get data of pager fragment
     * @param isSuccess     request success or not
     * @param position      page position
     * @param data          data of page
     */
    protected void getPageDataDone(boolean isSuccess, int position, ModelBasePageData data) {
        // This is the tag FragmentPagerAdapter gives its page fragments. Results for a page whose
        // fragment does not exist are dropped.
        String tag = "android:switcher:" + viewPager.getId() + ":" + position;
        PagerFrgmt fragment = (PagerFrgmt) getChildFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        // Success with null data is treated as a failure.
        if (isSuccess && data != null) { // get data successful
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        fragment.onGetDataDone(isSuccess);
        if (!isSuccess) {
            return;
        }
        ViewGroup contentView = fragment.getContentView();
        if (listPageData == null) {
            listPageData = new ArrayList();
        }
        // Marking the entry loaded lets getPageData rebind it later without a new request.
        data.isLoaded = true;
        listPageData.set(position, data);
        ImageView loading = (ImageView) contentView.findViewById(R.id.img_loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.inner_view);
        // On first bind, the page view replaces the placeholder content. Later binds reuse the
        // existing inner_view.
        if (viewGroup == null) { // add view to pager
            viewGroup = createPageView(inflater, contentView, position);
            // Important:Set id to avoid get wrong pager view when adapter destroy pager view
            // and call this method again
            viewGroup.setId(R.id.inner_view);
            contentView.removeAllViews();
            contentView.addView(viewGroup);
        }
        viewGroup.setClipToPadding(false);
        viewGroup.setPadding(0, 0, 0, margin);
        bindPageView(viewGroup, data);
    }

    /**
     * Get inner content view to animation,...
     * @param pos   page position
     * @return      pager view
     */
    public View getInnerView(int pos) {
        // Returns null when the page's fragment has not been created.
        String tag = "android:switcher:" + viewPager.getId() + ":" + pos;
        PagerFrgmt fragment = (PagerFrgmt) getChildFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            return null;
        }
        ViewGroup contentView = fragment.getContentView();
        return contentView.findViewById(R.id.inner_view);
    }

    /**
     * Get inner view of pager view that bind with model
     * @param model     model to bind
     * @return          pager view bind with the model
     */
    public View getInnerViewByModel(ModelBasePageData model) {
        // Returns the page of the first entry equal to model, or null if none matches.
        for (int i = 0; i < listPageData.size(); i++) {
            if (listPageData.get(i).equals(model)) {
                return getInnerView(i);
            }
        }
        return null;
    }

    /**
     * Check whether data for a page needs to be requested
     * Only pages next to the current one (including current) are handled
     * @param position  page position
     * @return          true: data must be requested, false: out of range or already loaded
     */
    protected boolean getPageData(int position) {
        // Only the current page and its direct neighbours qualify. Pages further away return false
        // and stay unloaded.
        if (position < currentPosition - 1) { // page before current
            return false;
        }
        if (position > currentPosition + 1) { // page after current
            return false;
        }
        // Cached data is bound again right away instead of being requested.
        if (((ModelBasePageData) listPageData.get(position)).isLoaded) { // data of page loaded
            getPageDataDone(true, position, ((ModelBasePageData) listPageData.get(position)));
            return false;
        }
        return true;
    }

    protected void onPageChanged(int newPosition) {
        // Set first, because getPageData checks its range against currentPosition.
        currentPosition = newPosition;
        // page before current
        int pre = currentPosition - 1;
        // Bounds check: on the first page pre is -1 and is skipped, and on the last page next is
        // skipped.
        if (listPageData.size() > pre && pre >= 0) {
            getPageData(pre);
        }
        // page after current
        int next = currentPosition + 1;
        if (listPageData.size() > next && next >= 0) {
            getPageData(next);
        }
    }

    /**
     * Create view for each page
     * @param inflater  LayoutInflater
     * @param container ViewGroup
     * @param position  page position
     * @return          pager view
     */
    protected abstract ViewGroup createPageView(LayoutInflater inflater,
                                                ViewGroup container, int position);

    /**
     * Bind data to pager view
     * @param pageView  pager view
     * @param data      data for page
     */
    protected abstract void bindPageView(View pageView, ModelBasePageData data);

    /**
     * Get new PagerFrgmt instance
     * @return  PagerFrgmt instance
     */
    protected PagerFrgmt newPagerFrgmt() {
        return new PagerFrgmt();
    }

    class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Passes whatever the list holds now: a placeholder or already loaded data.
            ModelBasePageData model = (ModelBasePageData) listPageData.get(position);
            return newPagerFrgmt().setData(model)
                    .setPosition(position)
                    .setOwner(BaseFrgmtPagerDetail.this);
        }

        @Override
        public int getCount() {
            // Zero pages until setPageCount has been called.
            return listPageData == null ? 0 : listPageData.size();
        }
    }

    protected boolean isEnableSwipeRefresh() {
        return false;
    }
}
