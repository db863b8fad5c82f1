/*
 * Builds tab fragments on demand: position 2 is always the history fragment, and every other
 * position gets AccumulatePagerFragment.newInstance with its own index. The tab count is the size
 * of the title list, so the titles must be non-null and their order must match these positions.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrolix.mocha.fragment.game.AccumulatePagerFragment;
import com.jalrolix.mocha.fragment.game.AccumulatePagerHistoryFragment;

import java.util.ArrayList;

/**
 * The points screen's tabs, titled by the given list: earning (list type 0), exchanging (type 1)
 * and the history.
 */
public class GamePagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<String> titles;

    public GamePagerAdapter(FragmentManager fm, Activity activity, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 2) {
            return new AccumulatePagerHistoryFragment();
        }
        return AccumulatePagerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
