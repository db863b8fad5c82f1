package com.jalrolix.mocha.module.search.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalrolix.mocha.module.search.event.KeySearchChangeEvent;

import com.jalrolix.mocha.module.search.fragment.SearchFragment;

import java.util.ArrayList;

/**
 * The search screen's tabs: one fragment each with its title and its result type (1 all, 2 chat,
 * 3 video, 4 channel, 5 movies, 6 music, 7 news, 8 music videos, 9 tiin).
 */
public class SearchTabAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Integer> types = new ArrayList<>();

    public SearchTabAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title, int type) {
        fragments.add(fragment);
        titles.add(title);
        types.add(type);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public int getTypeAt(int position) {
        return position >= 0 && position < types.size() ? types.get(position) : -1;
    }

    /** The tab of a result type, -1 when there is none. */
    public int getPositionByType(int type) {
        return types.indexOf(type);
    }

    /** Every search tab gets the new keyword. */
    public void onKeySearchChanged(KeySearchChangeEvent event) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).updateKeySearch(event);
            }
        }
    }
}
