/*
 * Presenter contract for the About screen: one call to fetch its content.
 */
package com.jalrolix.mocha.module.loyalty.ui.about;

import com.jalrolix.mocha.module.loyalty.base.PresenterLifecycle;

public interface AboutPresenter extends PresenterLifecycle<AboutView> {
    void loadAbout();
}
