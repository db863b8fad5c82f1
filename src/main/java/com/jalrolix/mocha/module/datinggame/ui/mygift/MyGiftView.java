/*
 * Callbacks the presenter drives: list the history, show an error, and update one gift's status by
 * position.
 */
package com.jalrolix.mocha.module.datinggame.ui.mygift;

import com.jalrolix.mocha.module.datinggame.models.HistoryDating;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

public interface MyGiftView extends BaseView {
    void showGiftHistory(HistoryDating history);

    void showError(String msg);

    void updateGiftStatus(int pos, int gift);
}
