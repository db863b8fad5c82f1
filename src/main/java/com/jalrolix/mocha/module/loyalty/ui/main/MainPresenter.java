/*
 * Presenter type for the main loyalty activity, with no methods beyond PresenterLifecycle's.
 */
package com.jalrolix.mocha.module.loyalty.ui.main;

import com.jalrolix.mocha.module.loyalty.base.BaseView;
import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface MainPresenter extends PresenterLifecycle<BaseView> {

}
