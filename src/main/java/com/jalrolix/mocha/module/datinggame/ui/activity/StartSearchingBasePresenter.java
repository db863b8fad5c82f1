/*
 * Presenter typed on StartSearchingBaseView that only passes its view to BasePresenter and adds no
 * requests of its own.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public class StartSearchingBasePresenter extends BasePresenter<StartSearchingBaseView>
        implements PresenterLifecycle<StartSearchingBaseView> {

    public StartSearchingBasePresenter(StartSearchingBaseView view) {
        super(view);
    }
}
