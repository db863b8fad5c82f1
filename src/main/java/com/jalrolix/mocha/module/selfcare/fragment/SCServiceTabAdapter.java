/*
 * Pager adapter for two fixed pages, a recommendation list and a registered list. It pairs each
 * page fragment with a title from string resources at the same index.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

public class SCServiceTabAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<BaseFragment> fragments;

    public SCServiceTabAdapter(FragmentManager fm, Context context) {
        super(fm);

        // Titles are indexed in step with the fragments list below, so both orders must be changed
        // together.
        titles = new String[]{context.getString(R.string.sc_recommendation), context.getString(R.string.sc_registered)};

        fragments = new ArrayList<>();
        // Both page fragments are built once here with null arguments, so getItem hands back the
        // same instances on every call.
        fragments.add(SCServiceRecommendationFragment.newInstance(null));
        fragments.add(SCServiceRegisteredFragment.newInstance(null));
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
