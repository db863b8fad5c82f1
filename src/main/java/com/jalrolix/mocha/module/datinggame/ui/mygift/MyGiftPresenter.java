/*
 * Presenter contract for loading gift history and redeeming one gift by id for a given list
 * position.
 */
package com.jalrolix.mocha.module.datinggame.ui.mygift;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface MyGiftPresenter extends PresenterLifecycle<MyGiftView> {
    void loadHistory();

    void redeemGift(Integer id, int position);

}
