/*
 * View contract for the About screen: it receives the loaded content for display.
 */
package com.jalrolix.mocha.module.loyalty.ui.about;

import com.jalrolix.mocha.module.loyalty.base.BaseView;
import com.jalrolix.mocha.module.loyalty.models.AboutResponse;

public interface AboutView extends BaseView {
    void showAbout(AboutResponse aboutR);
}
