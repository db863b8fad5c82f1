/*
 * Shows the guest book vote lists as two pages, week and total, in a view pager with a tab strip,
 * and puts a back button in the toolbar. onCreateView sets the toolbar, finds the pager and tabs,
 * marks tab 2 as current in the activity, and then fills the pager through initAdapter. The page
 * fragments are children of this fragment, and GuestBookVotePagerAdapter creates them.
 */
package com.jalrolix.mocha.fragment.guestbook;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import c.f.b.log.Logger;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.adapter.guestbook.GuestBookVotePagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ReengViewPager;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class GuestBookVoteTabFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = GuestBookVoteTabFragment.class.getSimpleName();
    private ApplicationController application;
    private Resources res;
    private TabLayout tabLayout;
    private ReengViewPager viewPager;
    private GuestBookVotePagerAdapter pagerAdapter;
    /**
     * Page index to open when the pager is first wired; a value past the last page falls back to
     * 0.
     */
    private int selectedTab = 0;
    private EllipsisTextView titleView;
    private GuestBookActivity activity;

    private void showVoteTabs() {
        activity.setCurrentTab(2);
        initAdapter();
    }

    private void findViews(View view, ViewGroup container, LayoutInflater inflater) {
        viewPager = view.findViewById(R.id.fragment_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs_strip);
    }

    private void onViewsReady() {

    }

    private void initHelper(Bundle savedInstanceState) {
        // The manager instance is fetched here but not stored.
        GuestBookManager.getInstance(application);
    }

    /**
     * Handles three cases. With no adapter yet, it creates one and wires pager and tabs. An
     * adapter kept from an earlier view but missing from the new pager is attached again with the
     * same setup. An adapter already on the pager only gets its titles refreshed. Example: with
     * two titles, a selectedTab of 2 becomes 0 before setCurrentItem.
     */
    private void initAdapter() {
        Logger.debug(TAG, "initAdapter");
        tabLayout.setVisibility(View.VISIBLE);
        ArrayList<String> pageTitles = new ArrayList<>();
        pageTitles.add(res.getString(R.string.guest_book_vote_tab_week));
        pageTitles.add(res.getString(R.string.guest_book_vote_tab_total));
        if (pagerAdapter == null) {
            Logger.debug(TAG, "initAdapter == null");
            // Uses the child fragment manager, so the page fragments belong to this fragment
            // rather than to the activity.
            pagerAdapter = new GuestBookVotePagerAdapter(getChildFragmentManager(), activity, pageTitles);
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side alive, so with two pages both stay built.
            viewPager.setOffscreenPageLimit(1);
            if (selectedTab >= pageTitles.size()) {
                selectedTab = 0;
            }
            viewPager.setCurrentItem(selectedTab, false);
            // Comes after setAdapter, so the tab strip takes its tabs from the pager's titles.
            tabLayout.setupWithViewPager(viewPager);
        } else {
            if (viewPager.getAdapter() == null) {
                Logger.debug(TAG, "getAdapter() == null");
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(1);
                if (selectedTab >= pageTitles.size()) {
                    selectedTab = 0;
                }
                viewPager.setCurrentItem(selectedTab, false);
                tabLayout.setupWithViewPager(viewPager);
            } else {
                pagerAdapter.setListTitle(pageTitles);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    public static GuestBookVoteTabFragment newInstance() {
        GuestBookVoteTabFragment fragment = new GuestBookVoteTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (GuestBookActivity) context;
        application = (ApplicationController) activity.getApplicationContext();
        res = activity.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_pager, container, false);
        initHelper(savedInstanceState);
        setupToolbar(inflater);
        findViews(view, container, inflater);
        showVoteTabs();
        onViewsReady();
        return view;
    }

    private void setupToolbar(LayoutInflater inflater) {
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail_no_action, null));
        View toolbar = activity.getToolBarView();
        titleView = (EllipsisTextView) toolbar.findViewById(R.id.ab_title);
        titleView.setText(res.getString(R.string.guest_book_vote_title));

        ImageView back = (ImageView) toolbar.findViewById(R.id.ab_back_btn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_back_btn:
                activity.onBackPressed();
                break;
        }
    }
}
