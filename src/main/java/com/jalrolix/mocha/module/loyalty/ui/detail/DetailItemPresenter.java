/*
 * Presenter contract for the gift detail screen: one call that redeems the given gift.
 */
package com.jalrolix.mocha.module.loyalty.ui.detail;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;

public interface DetailItemPresenter extends PresenterLifecycle<DetailItemView> {
    void redeem(HomeGift gift);
}
