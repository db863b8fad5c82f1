/*
 * Shows a tabbed screen of pictures, links and files for one thread, identified by the "thread_id"
 * argument. onCreateView takes the hosting BaseSlidingFragmentActivity, sets a centered-title
 * toolbar view and finds its back button and title. It then builds a three-page TabPagerAdapter,
 * passes the same thread id to every page and links the pager to the TabLayout. The back button
 * forwards to the activity's back handling, and onStart repeats the action bar setup.
 */
package com.jalrolix.mocha.fragment.contact;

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

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BaseSlidingFragmentActivity activity;
    private int threadId;
    private LayoutInflater inflater;
    private View toolbarView;
    private AppCompatImageView backButton;
    private EllipsisTextView titleView;
    private TabPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_warehouse_media, container, false);
        // The cast throws if the host is not a BaseSlidingFragmentActivity, whose toolbar methods
        // initViews depends on.
        activity = (BaseSlidingFragmentActivity) getActivity();

        initViews(rootView);
        setupViewPager();
        setListeners();

        return rootView;
    }

    private void initViews(View rootView) {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toolbarView = activity.getToolbarView();
        // The title layout is inflated with a null root because the activity, not a parent view,
        // receives it.
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_title_center, null));

        backButton = toolbarView.findViewById(R.id.ab_back_btn);

        titleView = toolbarView.findViewById(R.id.ab_title);

        activity.setupActionBar();
    }

    private void setupViewPager() {
        if (getArguments() != null) {
            // Without arguments, threadId keeps its default of 0, and that value is passed to all
            // three pages.
            threadId = getArguments().getInt("thread_id");
        }

        titleView.setText(getString(R.string.title_warehouse_media));

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // The order of these calls sets the tab order: page 0 is pictures, page 1 links and page 2
        // files.
        pagerAdapter.addFragment(PictureFragment.newInstance(threadId), getString(R.string.title_picture));
        pagerAdapter.addFragment(LinkFragment.newInstance(threadId), getString(R.string.title_link));
        pagerAdapter.addFragment(FileFragment.newInstance(threadId), getString(R.string.title_file));

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both other pages alive while any one is shown, so none of the three
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // Called after the adapter is set, so the tabs are built from its three pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ab_back_btn) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only at creation, so coming back to this fragment reapplies the
        // action bar setup from initViews.
        activity.setupActionBar();
    }
}
