/*
 * Feeds a ViewPager with one GuestBookVoteListFragment per title, built from its position alone,
 * and labels each page with the title at that position. The page count follows the size of the
 * titles list.
 */
package com.jalrolix.mocha.adapter.guestbook;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.fragment.guestbook.GuestBookVoteListFragment;

import java.util.ArrayList;

/**
 * The vote ranking pages: page 0 this week's votes, page 1 all votes (the server's vote type).
 */
public class GuestBookVotePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> titles;

    public GuestBookVotePagerAdapter(FragmentManager fragmentManager, GuestBookActivity activity, ArrayList<String> titles) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen fragments at STARTED, so only the
        // visible page reaches onResume.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    public void setListTitle(ArrayList<String> titles) {
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return GuestBookVoteListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // The titles list must not be null, whether it came from the constructor or from
        // setListTitle, since its size is read directly.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
