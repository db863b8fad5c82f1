package com.jalrolix.mocha.module.share.listener;

/**
 * Asks the share sheet to reload what it shows.
 */
public interface ShareActionListener {
    void onRefresh();
}
