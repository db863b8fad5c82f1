/*
 * Contract for loading the match list and for sending a skip-or-close request for one row.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourmatch;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface YourMatchPresenter extends PresenterLifecycle<YourMatchView> {

    void loadYourMatches();

    void skipOrClose(Integer type, String idObjext, int index);

}
