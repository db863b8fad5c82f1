/*
 * Callbacks the presenter uses to show the filtered match list, report errors, and mark one row
 * skipped after a successful request.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourmatch;

import com.jalrolix.mocha.module.datinggame.models.YourMatch;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

import java.util.List;

public interface YourMatchView extends BaseView {

    void showErrorMessage(String error);

    void markMatchSkipped(int index);

    void showErrorDesc(String description);

    void showMatches(List<YourMatch> matches);
}
