/*
 * Defines the callbacks the presenter uses to show loaded gifts and a successful redemption on the
 * list screen.
 */
package com.jalrolix.mocha.module.loyalty.ui.listGifts;

import com.jalrolix.mocha.module.loyalty.base.BaseView;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;

import java.util.List;

public interface ListGiftView extends BaseView {
    void showGifts(List<HomeGift> gifts);
    void showCongratulation();
}
