package com.jalrolix.mocha.ui.viewpagerindicator;

/**
 * A pager adapter that gives each of its pages a tab icon.
 */
public interface TabIconProvider {
    TabIcon getTabIcon(int position);
}
