package com.jalrolix.mocha.activity;

import app.chat.FeedContentListener;
import core.framework.base.app.common.ActionHelper;

import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.FeedActionHelper;

/**
 * A screen that shows feeds (the home's social tab, a profile): their links open in the browser
 * screen, a feed's details (also asked for as "paused") its comments page; the rest does nothing.
 */
interface FeedContentHost extends FeedContentListener {

    @Override
    default void onContentLinkClicked(String url) {
        ActionHelper.openWebLink((BaseSlidingFragmentActivity) this, url, "");
    }

    @Override
    default void onFeedDetailsOpened(FeedModelOnMedia feed) {
        new FeedActionHelper((BaseSlidingFragmentActivity) this).openFeedDetail(feed, this);
    }

    @Override
    default void onFeedContentLoaded(FeedModelOnMedia feed) {
    }

    @Override
    default void onFeedRefreshed(FeedModelOnMedia feed) {
    }

    @Override
    default void onFeedPlayed(FeedModelOnMedia feed) {
    }

    @Override
    default void onFeedPaused(FeedModelOnMedia feed) {
        onFeedDetailsOpened(feed);
    }

    @Override
    default void onFeedDownloaded(FeedModelOnMedia feed) {
    }
}
