/*
 * Supplies three fixed tabs, About, Ranking and Policy, backed by a list of fragments that the
 * caller provides. Only the visible fragment is moved to the resumed state.
 */
package com.jalrolix.mocha.module.rewards.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalrolix.mocha.module.loyalty.base.BaseFragmentNoNetwork;

import java.util.List;

public class RewardsPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragmentNoNetwork> fragments;

    public RewardsPagerAdapter(@NonNull FragmentManager fm,
                               List<BaseFragmentNoNetwork> fragmentParents) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragmentParents;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The list must hold at least three fragments, since positions 0 to 2 are requested
        // whatever its size.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return "About";
        else if (position == 1)
            return "Ranking";
        else if (position == 2)
            return "Policy";
        // Any position outside 0 to 2 has no title.
        return null;
    }

}
