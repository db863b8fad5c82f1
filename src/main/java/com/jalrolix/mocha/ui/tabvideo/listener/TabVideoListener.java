package com.jalrolix.mocha.ui.tabvideo.listener;

/**
 * What the host screen tells a content tab: the network came back, the tab was tapped again, the
 * header asks for a refresh, the list reached its end or its content was cleared, and a count
 * changed.
 */
public interface TabVideoListener {
    void onInternetChanged();

    void onTabReselected();

    void onHeaderRefresh();

    void onLoadMore();

    void onContentCleared();

    void onCountChanged(int count);
}
