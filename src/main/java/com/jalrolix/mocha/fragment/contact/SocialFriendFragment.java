/*
 * Builds a two-tab pager of SocialFriendRequestFragment pages, type 1 first and type 2 second,
 * each given its arguments by createArguments. When the type argument is 3 the pager starts on the
 * second tab; any other value, or no arguments, starts on the first. The Unbinder from
 * ButterKnife.bind in onCreateView is released in onDestroyView. onViewClicked goes back, or opens
 * ChooseContactActivity with action type 43 for the search button.
 */
package com.jalrolix.mocha.fragment.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.vtg.app.mynatcom.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The social friend lists: the user's friends and the friend requests waiting for an answer, one
 * tab each (SocialFriendRequestFragment types 1 and 2); type 3 opens on the requests. The search
 * button finds someone to add as a friend.
 */
public class SocialFriendFragment extends Fragment {
    ImageView ivBack;
    ImageView ivSearch;
    TabLayout tabLayout;
    ViewPager viewPager;
    private Unbinder unbinder;

    public static SocialFriendFragment newInstance(int type) {
        SocialFriendFragment fragment = new SocialFriendFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_friend, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The child fragment manager ties the pages to this fragment, so they go away along with
        // it.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(page(1), getString(R.string.social_tab_friends));
        adapter.addFragment(page(2), getString(R.string.social_tab_requests));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setAdapter, because before that there is no page at index 1 to select.
        if (getArguments() != null && getArguments().getInt("type") == 3) viewPager.setCurrentItem(1);
        return view;
    }

    /**
     * Static, so a page holds no reference to this fragment; everything it needs travels in its
     * arguments.
     */
    private static Fragment page(int type) {
        Fragment page = new SocialFriendRequestFragment();
        page.setArguments(SocialFriendRequestFragment.createArguments(type));
        return page;
    }

    void onViewClicked(View view) {
        if (view.getId() == R.id.ivBack) {
            requireActivity().onBackPressed();
        } else if (view.getId() == R.id.ivSearch) {
            // ChooseContactActivity gets action type 43 in the action_type extra.
            startActivity(new Intent(requireContext(), ChooseContactActivity.class).putExtra("action_type", 43));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if no view was ever created, and then there is nothing to release.
        if (unbinder != null) unbinder.unbind();
    }
}
