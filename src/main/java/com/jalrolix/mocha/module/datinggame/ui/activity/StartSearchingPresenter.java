package com.jalrolix.mocha.module.datinggame.ui.activity;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface StartSearchingPresenter extends PresenterLifecycle<StartSearchingView> {
    void loadBackgroundMusic();

    void startSearching();

    /**
     * The value is sent to searchForMatch (the home game's config, getGameConfig) unchanged. StartSearchingActivity always passes 3.
     */
    void loadSearchNotifi(Integer notiActive);
}
