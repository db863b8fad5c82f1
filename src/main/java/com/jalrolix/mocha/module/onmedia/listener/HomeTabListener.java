package com.jalrolix.mocha.module.onmedia.listener;

import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;

import common.framework.base.feature.model.FunctionTab;

/**
 * What the rows of the home tab report to the screen that shows them. The item is the tapped
 * content (a HomeContent, or a HomeSection holding one as its object) and position its place in
 * the row.
 */
public interface HomeTabListener {
    void onItemBanner(Object item, int position);

    void onItemOpenNews(Object item, int position);

    void onItemOpenNewsShare(Object item, int position);

    void onItemOpenMusic(Object item, int position);

    void onItemOpenMusicDetail(Object item, int position);

    void onItemOpenMovie(Object item, int position);

    void onItemShare(Object item, int position);

    void onItemOpenTiin(Object item, int position);

    void onItemOpenTiinDetail(Object item, int position);

    void onItemOpenVideo(Object item, int position);

    void onItemOpenVideoDetail(Object item, int position);

    void onItemOpenVideoChannel(Object item, int position);

    void onItemOpenChannel(Object item, int position);

    void onItemOpenChannelList(Object item, int position);

    void onItemOpenComic(Object item, int position);

    void onSectionItemClick(HomeSection item, int position);

    void onSectionEventClick(Object item, int position);

    void onPlaylistOpen(FunctionTab item, int position);

    void onThreadMessageClick(ThreadMessage threadMessage);

    void onMenuItemClick();

    void onProfileClick();

    void onHomeTabSelected();

    void openSelfCare();
}
