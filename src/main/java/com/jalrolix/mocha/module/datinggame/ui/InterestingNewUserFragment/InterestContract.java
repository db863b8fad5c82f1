/*
 * Presenter contract for the interest screen: lifecycle binding plus loading the interest list.
 */
package com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface InterestContract extends PresenterLifecycle<InterestView> {
    void loadInterests();
}
