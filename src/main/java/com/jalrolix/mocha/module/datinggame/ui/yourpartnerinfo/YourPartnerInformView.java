/*
 * Callbacks the partner-information presenter drives: match details and searched users on success,
 * separate error channels for general failures and skip failures, and a skip confirmation.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourpartnerinfo;

import com.jalrolix.mocha.module.datinggame.models.UserMathInfo;
import com.jalrolix.mocha.module.datinggame.models.UserSearching;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

public interface YourPartnerInformView extends BaseView {

    void showMathInfo(UserMathInfo item);
    void showError(String s);
    void showSkipError(String s);
    void onSkipSuccess();
    void showSearchingUser(UserSearching userSearching);
}
