/*
 * View side of the interest screen, which receives the loaded interest list or the server message
 * for a non-200 response.
 */
package com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment;

import com.jalrolix.mocha.module.datinggame.models.Interest;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

import java.util.List;

public interface InterestView extends BaseView {
    void showInterests(List<Interest> interests);
    void showMessage2(String message);
}
