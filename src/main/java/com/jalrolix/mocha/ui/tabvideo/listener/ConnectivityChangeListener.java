package com.jalrolix.mocha.ui.tabvideo.listener;

/** A screen in the listener registry that retries its load once the network is back. */
public interface ConnectivityChangeListener {
    void onNetworkConnected();
}
