package com.jalrolix.mocha.fragment.setting;

import androidx.fragment.app.Fragment;

import common.framework.base.feature.model.TabItem;

/**
 * The settings screen of the home tabs. Only what its list's adapter (ConfigTabHomeAdapter) hands
 * on is written: no screen of the program opens this one.
 */
public class ConfigTabHomeFragment extends Fragment {

    /** What the rows of the tab list report: a drag step, an on/off tap and a shortcut tap. */
    public interface ConfigTabCallback {
        void onTabMoved(int fromPosition, int toPosition);

        /** Returns whether the tab's state was changed (the switch then shows it). */
        boolean onToggleTab(int position);

        void onAddShortcut(TabItem item, int position);
    }
}
