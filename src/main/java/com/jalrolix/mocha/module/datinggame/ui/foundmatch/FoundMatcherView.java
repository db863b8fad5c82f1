/*
 * View contract for the match-result screen, declaring nothing beyond BaseView.
 */
package com.jalrolix.mocha.module.datinggame.ui.foundmatch;

import com.jalrolix.mocha.module.loyalty.base.BaseView;

public interface FoundMatcherView extends BaseView {
}
