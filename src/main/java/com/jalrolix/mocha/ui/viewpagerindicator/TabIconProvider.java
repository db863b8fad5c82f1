package com.jalrolix.mocha.ui.viewpagerindicator;

/**
 * A pager adapter that gives each of its pages a tab icon.
 */
public interface TabIconProvider {
    /** The tab icon of a page (e.g. a sticker collection's). */
    TabIcon getCollectionAt(int position);

    default TabIcon getTabIcon(int position) {
        return getCollectionAt(position);
    }
}
