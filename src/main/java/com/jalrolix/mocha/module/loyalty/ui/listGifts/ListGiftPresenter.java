/*
 * Defines the calls the list fragment makes to load a category's gifts and to redeem one gift.
 */
package com.jalrolix.mocha.module.loyalty.ui.listGifts;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;

public interface ListGiftPresenter extends PresenterLifecycle<ListGiftView> {
    void redeemGift(HomeGift gift);

    void loadGifts(Long categoryId);
}
