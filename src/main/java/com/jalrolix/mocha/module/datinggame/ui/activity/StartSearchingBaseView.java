/*
 * Marker view interface that adds nothing to BaseView.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import com.jalrolix.mocha.module.loyalty.base.BaseView;

public interface StartSearchingBaseView extends BaseView {
}
