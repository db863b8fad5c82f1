/*
 * Actions the partner-information screen asks of its presenter: load match details, skip or close
 * an entry, and search users by coordinates.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourpartnerinfo;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface YourPartnerInformPresenter extends PresenterLifecycle<YourPartnerInformView> {

    void loadMatchInfo(String userId);
    void skipOrClose(Integer id, String status);
    void searchUser(String latitude, String longitude);

}
