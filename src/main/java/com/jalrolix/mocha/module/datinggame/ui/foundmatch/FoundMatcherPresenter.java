/*
 * Presenter for the match-result screen that adds nothing to BasePresenter; it only passes the
 * view to the superclass constructor.
 */
package com.jalrolix.mocha.module.datinggame.ui.foundmatch;

import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public class FoundMatcherPresenter extends BasePresenter<FoundMatcherView> implements PresenterLifecycle<FoundMatcherView> {

  public FoundMatcherPresenter(FoundMatcherView view) {
      super(view);
  }
}
