/*
 * Shows one ranking chart, taken from the "DATA" argument, as a toolbar title above a two-tab
 * pager. The first tab holds songs and the second videos, and each is a ChildRankFragment built
 * from the same RankModel with a type of 1 or 3. onActivityCreated checks the argument and sets up
 * the toolbar, then builds the pager 300 ms later through setupContent, which needs the views
 * onCreateView bound. The shared currentPage index picks whose item count fills the total label.
 * Page changes set it, and the label is recomputed each time a child reports new data through its
 * callback. onDetach unregisters the config listener, drops the adapter, clears the delayed setup
 * and cancels the rank info request.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import core.framework.base.app.common.registry.ListenerRegistry;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.RequestManager;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.vtg.app.mynatcom.R;

import java.util.List;

public class RankDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private TextView tvTitleToolbar;
    private TextView tvTotalSong;
    private RankModel rankModel;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private AppBarLayout appBarLayout;
    /**
     * Stays -1 until setupContent runs, so onResume does not try to select a tab in a pager that
     * has no adapter yet.
     */
    private int currentPage = -1;
    private RelativeLayout filterLayout;
    private ListenerRegistry dataRegistry;
    /**
     * Posts the delayed setupContent on the thread that created the fragment. onDetach clears its
     * queue, so the pager is not built after the fragment has left.
     */
    private final Handler handler = new Handler();

    /**
     * The bundle starts empty. A RankModel must be put under "DATA" before onActivityCreated,
     * otherwise the fragment calls goBack.
     */
    public static RankDetailFragment newInstance() {
        Bundle args = new Bundle();
        RankDetailFragment fragment = new RankDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTagName() {
        return "RankDetailFragment";
    }

    /**
     * currentPage is set to 0 before the pager exists, so a child callback that arrives early is
     * counted against the song tab.
     */
    private void setupContent() {
        currentPage = 0;
        tvTitleToolbar.setText(rankModel.getTitle());
        tvTitleToolbar.setSelected(true);
        setupViewPager(viewPager);
    }

    private void setupToolbar() {
        Drawable mDrawableBack = activity.getResources().getDrawable(R.drawable.ic_v5_back);
        toolbar.setNavigationIcon(mDrawableBack);
        toolbar.setNavigationOnClickListener(v -> goBack());
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Page order fixes the indices that updateTotalCount relies on: index 0 is the song list (type
     * 1) and index 1 the video list (type 3). Both children call updateTotalCount, which reads the
     * page at currentPage rather than the child that called.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", rankModel);
        bundle.putInt("type", 1);
        pagerAdapter.addFragment(ChildRankFragment.newInstance(bundle, () -> {
            updateTotalCount();    // update view
        }), getString(R.string.song));
        Bundle videoBundle = new Bundle();
        videoBundle.putSerializable("DATA", rankModel);
        videoBundle.putInt("type", 3);
        pagerAdapter.addFragment(ChildRankFragment.newInstance(videoBundle, () -> {
            updateTotalCount();    // update view
        }), getString(R.string.video_mv));
        // With two pages, an offscreen limit of 1 keeps both child fragments alive while tabs are
        // switched.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        selectTab(0);
    }

    /**
     * Counts the items held by the current page and writes a singular or plural label. One song
     * gives music_total_song, while zero or twelve songs give music_total_songs, and zero also
     * hides filterLayout. Positions other than 0 and 1 only toggle the filter. Any exception is
     * logged and leaves the labels as they were.
     */
    private void updateTotalCount() {
        try {
            Fragment page = pagerAdapter.getItem(currentPage);
            if (page instanceof ChildRankFragment) {
                List<?> items = ((ChildRankFragment) page).getItems();
                int size = items.size();
                filterLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                switch (currentPage) {
                    case 0:
                        if (size == 1) {
                            tvTotalSong.setText(getString(R.string.music_total_song, size));
                        } else {
                            tvTotalSong.setText(getString(R.string.music_total_songs, size));
                        }
                        break;
                    case 1:
                        if (size == 1) {
                            tvTotalSong.setText(getString(R.string.total_mv, size));
                        } else {
                            tvTotalSong.setText(getString(R.string.total_mvs, size));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            KeengLog.e(TAG, e);
        }
    }

    /**
     * Moves the pager first, then selects the matching TabLayout tab. A missing TabLayout or tab
     * stops after the pager move, and exceptions are logged rather than thrown.
     */
    public void selectTab(int position) {
        try {
            viewPager.setCurrentItem(position);
            if (tabLayout == null) return;
            TabLayout.Tab tabLayoutTab = tabLayout.getTabAt(position);
            if (tabLayoutTab == null) return;
            tabLayoutTab.select();
        } catch (Exception e) {
            KeengLog.e(TAG, e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getArguments() != null) {
                rankModel = (RankModel) getArguments().getSerializable("DATA");
            }
        } catch (Exception e) {
            KeengLog.e(TAG, e);
        }
        // Without a model there is nothing to show, so the fragment leaves before any toolbar or
        // pager setup.
        if (rankModel == null) {
            goBack();
            return;
        }
        setupToolbar();
        // If the fragment detaches within these 300 ms, onDetach removes the callback and the
        // pager is never built.
        handler.postDelayed(() -> {
            setupContent();
        }, 300);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates getLayoutId(), and a null view leaves nothing to bind.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) return null;
        toolbar = view.findViewById(R.id.main_toolbar);
        tvTitleToolbar = view.findViewById(R.id.tvTitleToolbar);
        tvTotalSong = view.findViewById(R.id.tvTotalSong);
        appBarLayout = view.findViewById(R.id.main_appbar);
        tabLayout = view.findViewById(R.id.tabs);
        filterLayout = view.findViewById(R.id.rlFilter);
        viewPager = view.findViewById(R.id.view_pager);
        // Registration with the server config registry is undone in onDetach.
        dataRegistry = ApplicationController.getInstance().getServerConfigs();
        if (dataRegistry != null) {
            dataRegistry.addListener(this);
        }
        return view;
    }

    @Override
    public void onDetach() {
        if (dataRegistry != null) {
            dataRegistry.removeListener(this);
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        handler.removeCallbacksAndMessages(null);
        // Cancels any pending rank info request when the fragment leaves.
        RequestManager.getInstance().cancelRequest("/KeengWSRestful/ws/common/getRankInfo");
        super.onDetach();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Apart from setupContent, this is the only place that changes currentPage, so the count
        // label follows the tab that was selected.
        currentPage = position;
        updateTotalCount();    // update view
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reselects the remembered tab once content exists. Before the delayed setup runs,
        // currentPage is still -1 and nothing happens.
        if (currentPage >= 0) {
            selectTab(currentPage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_detail;
    }
}
