/*
 * Presenter contract for the dating settings screen: load background music and the stored user,
 * save profile and search settings, or update only the search settings before searching.
 */
package com.jalrolix.mocha.module.datinggame.ui.setting;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface SettingDatingPresenter extends PresenterLifecycle<SettingDatingView> {
    void loadBackgroundMusic();

    void saveSearchSettings(String linkAva1, String linkAva2, String linkAva3, String linkAva4,
                            String ratalText, String starName, Integer distance, Integer age,
                            Integer minAge, Integer maxAge, int music);
    /**
     * The fragment passes its showSex value in the age position.
     */
    void startSearching(String starName, Integer distance, Integer age, Integer minAge, Integer maxAge, int music);
    void loadUserDating();
}
