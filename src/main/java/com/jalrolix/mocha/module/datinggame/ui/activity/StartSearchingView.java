/*
 * Callbacks the presenter drives on the search screen: the loaded music list, a server message for
 * a failed notice request, the notice itself, and the search result code with its description.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import com.jalrolix.mocha.module.datinggame.models.BackGroundMusic;
import com.jalrolix.mocha.module.datinggame.models.StartSearchNotifi;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

import java.util.List;

public interface StartSearchingView extends BaseView {
    void onBackgroundMusicLoaded(List<BackGroundMusic> musicList);
    void onMessage(String message);
    void showSearchNotifi(StartSearchNotifi notifi);
    /**
     * Receives the code and description from the search request unfiltered.
     */
    void onSearchResult(int code, String message);
}
