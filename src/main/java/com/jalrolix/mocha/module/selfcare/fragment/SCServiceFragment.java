/*
 * Hosts a two-level screen where a TabLayout sits over a ViewPager of pages supplied by
 * SCServiceTabAdapter. ButterKnife binds the header, tab and pager views, and the back button
 * forwards to the activity's back handling.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.vtg.app.mynatcom.R;

import java.util.Objects;

public class SCServiceFragment extends BaseFragment {

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.btnBack)
    AppCompatImageView btnBack;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    public static SCServiceFragment newInstance(Bundle data) {
        SCServiceFragment fragment = new SCServiceFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        // Binding must come first, because every field used below is set by this call.
        ButterKnife.bind(this, rootView);
        // The adapter uses the child fragment manager, so its pages belong to this fragment.
        // requireNonNull throws if the fragment has no context yet.
        SCServiceTabAdapter scServiceTabAdapter = new SCServiceTabAdapter(getChildFragmentManager(), Objects.requireNonNull(getContext()));
        viewPager.setAdapter(scServiceTabAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild the neighbouring pages or reload their data.
        viewPager.setOffscreenPageLimit(2);
        // Creates one tab per adapter page, takes the titles from the adapter, and keeps the tab
        // selection and pager position in step.
        tabLayout.setupWithViewPager(viewPager);
        btnBack.setOnClickListener(view -> getActivity().onBackPressed());
    }

    @Override
    public String getTagName() {
        return "SCServiceFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_service;
    }
}
