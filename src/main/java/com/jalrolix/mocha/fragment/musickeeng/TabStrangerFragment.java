package com.jalrolix.mocha.fragment.musickeeng;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.database.model.StrangerRoom;

import java.util.ArrayList;

/**
 * The stranger tab: it holds the stranger music rooms list (StrangerMusicFragment) and passes the
 * rooms loaded by the activity on to it.
 */
public class TabStrangerFragment extends Fragment {
    private static final String ARG_FROM_MODULE = "from_module";
    private static final String ARG_CURRENT_TAB = "current_tab";
    private static final String STATE_CONTAINER_ID = "container_id";

    private StrangerMusicFragment roomsFragment;
    private int currentTab;
    private int containerId = View.NO_ID;

    public static TabStrangerFragment newInstance(boolean fromModule, int currentTab) {
        TabStrangerFragment fragment = new TabStrangerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_MODULE, fromModule);
        args.putInt(ARG_CURRENT_TAB, currentTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) currentTab = getArguments().getInt(ARG_CURRENT_TAB);
        FrameLayout root = new FrameLayout(inflater.getContext());
        if (containerId == View.NO_ID && savedInstanceState != null) {
            containerId = savedInstanceState.getInt(STATE_CONTAINER_ID, View.NO_ID);
        }
        if (containerId == View.NO_ID) containerId = View.generateViewId();
        root.setId(containerId);
        Fragment existing = getChildFragmentManager().findFragmentById(root.getId());
        if (existing instanceof StrangerMusicFragment) {
            roomsFragment = (StrangerMusicFragment) existing;
        } else {
            roomsFragment = new StrangerMusicFragment();
            roomsFragment.setUserVisibleHint(getUserVisibleHint());
            getChildFragmentManager().beginTransaction().replace(root.getId(), roomsFragment).commit();
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }

    /** The rooms list is this tab's only page, so it is shown whenever the tab is. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (roomsFragment != null) roomsFragment.setUserVisibleHint(isVisibleToUser);
    }

    /** The rooms loaded for this tab; state 1 when the list is complete. */
    public void updateStrangerRooms(ArrayList<StrangerRoom> rooms, int state) {
        if (roomsFragment != null && roomsFragment.isAdded()) {
            roomsFragment.setRoomListAndRefresh(rooms);
        }
    }

    /** Selects a page of the tab; the rooms list is its only page. */
    public void updateTab(int tab) {
        setCurrentTab(tab);
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
        if (roomsFragment != null && roomsFragment.isAdded()) {
            roomsFragment.refreshAdapter();
        }
    }
}
