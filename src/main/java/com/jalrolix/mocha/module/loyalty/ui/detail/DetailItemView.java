/*
 * Detail screen contract, adding the success notice shown after a redeem.
 */
package com.jalrolix.mocha.module.loyalty.ui.detail;

import com.jalrolix.mocha.module.loyalty.base.BaseView;

public interface DetailItemView extends BaseView {
    void showCongratulations();
}
