/*
 * Builds the media screen for one chat thread: a ViewPager with picture, link and file tabs, each
 * a child fragment given the same thread id, under a toolbar with a centred title and a back
 * button. onCreateView runs initViews, setupTabs and initListeners in that order. initViews,
 * through setInitToolBarNormal, fills titleView and backButton, which the later two read. The
 * thread id arrives through the "thread_id" argument written by newInstance.
 */
package com.jalrolix.mocha.fragment.contact.warehouse;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.fragment.contact.warehouse.file.FileFragment;
import com.jalrolix.mocha.fragment.contact.warehouse.link.LinkFragment;
import com.jalrolix.mocha.fragment.contact.warehouse.picture.PictureFragment;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.vtg.app.mynatcom.R;

public class WarehouseMediaFragment extends Fragment implements View.OnClickListener {

    private BaseSlidingFragmentActivity activity;
    private TabPagerAdapter tabAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View toolbarView;
    private LayoutInflater inflater;
    private AppCompatImageView backButton;
    private EllipsisTextView titleView;
    private int threadId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_warehouse_media, container, false);
        activity = (BaseSlidingFragmentActivity) getActivity();
        initViews(mView);
        setupTabs();
        initListeners();
        return mView;
    }


    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // toolbarView must be read before setInitToolBarNormal, which searches it for the back
        // button and title.
        toolbarView = activity.getActionBarView();
        // With a null parent the inflated root gets no layout parameters from the XML;
        // setCustomViewToolBar places it in the toolbar.
        View customView = inflater.inflate(R.layout.ab_title_center, null);
        activity.setCustomViewToolBar(customView);
        setInitToolBarNormal();
        activity.setupActionBar();
    }

    private void setupTabs() {
        if (getArguments() != null) {
            // Bundle.getInt yields 0 when the key is absent; with no arguments at all, threadId
            // keeps its field default of 0.
            threadId = getArguments().getInt("thread_id");
        }

        titleView.setText(getString(R.string.title_warehouse_media));
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabAdapter.addFragment(PictureFragment.newInstance(threadId), getString(R.string.title_picture));
        tabAdapter.addFragment(LinkFragment.newInstance(threadId), getString(R.string.title_link));
        tabAdapter.addFragment(FileFragment.newInstance(threadId), getString(R.string.title_file));
        viewPager.setAdapter(tabAdapter);
        // A limit of 2 with three pages keeps every tab's fragment alive from any selected tab, so
        // switching tabs does not rebuild their lists.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setInitToolBarNormal() {
        backButton = toolbarView.findViewById(R.id.ab_back_btn);
        titleView = toolbarView.findViewById(R.id.ab_title);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * Pairs with setupTabs: the "thread_id" key written here is the one read there.
     */
    public static WarehouseMediaFragment newInstance(int threadId) {
        WarehouseMediaFragment mFragment = new WarehouseMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("thread_id", threadId);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ab_back_btn) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the action bar setup each time the fragment starts, not only when its view is
        // created.
        activity.setupActionBar();
    }
}
