/*
 * Callback that reports either a selected position or a selected HomeGift.
 */
package com.jalrolix.mocha.module.loyalty.listener;

import com.jalrolix.mocha.module.loyalty.models.HomeGift;

public interface GiftActionListener {
    void onPositionSelected(int position);
    void onGiftSelected(HomeGift gift);
}
