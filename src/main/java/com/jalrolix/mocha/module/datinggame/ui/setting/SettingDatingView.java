/*
 * Callbacks the settings presenter calls on its screen: music and user data arriving, the two save
 * outcomes, and error messages, added to BaseView.
 */
package com.jalrolix.mocha.module.datinggame.ui.setting;

import com.jalrolix.mocha.module.datinggame.models.BackGroundMusic;
import com.jalrolix.mocha.module.datinggame.models.UserDating;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

import java.util.List;

public interface SettingDatingView extends BaseView {
    void showMusic(List<BackGroundMusic> list );

    /**
     * Called after startSearching succeeds.
     */
    void onSearchSettingSaved();

    /**
     * Called after saveSearchSettings succeeds.
     */
    void onStartSearching();

    void showUserDating(UserDating user);

    void showError(String message);
}
