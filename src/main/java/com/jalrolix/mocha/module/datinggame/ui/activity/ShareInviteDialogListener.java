/*
 * Handles the two-button dialog shown when the user has no search turns left. The first button
 * shares a fixed link through Facebook, and the second button opens an intro link or the login
 * screen. Close does nothing.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.module.datinggame.dialog.TwoButtonDialog;

class ShareInviteDialogListener implements TwoButtonDialog.TwoButtonListener {
    final StartSearchingActivity activity;

    ShareInviteDialogListener(StartSearchingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseClick() {
        // Không cần làm gì cả
    }

    @Override
    public void onFirstButtonClick() {
        // The link string is passed exactly as written, together with the service tag
        // "gamedating". Only the activity and its callback manager are taken from the activity.
        activity.facebookHelper.shareLink(activity, activity.getCallbackManager(), "http%3A%2F%2Fapi.example%2Fapp", null, null, null, "gamedating");
    }

    @Override
    public void onSecondButtonClick() {
        // A signed-in user gets the intro deep link. Anyone else is sent to login with request
        // value 25.
        if(ApplicationController.getInstance().getAccountBusiness().isLogin() ){
            UrlSchemeHandler.getInstance().openLink(activity, "exampleapp://intro?ref=95");
        } else {
            NavigationHelper.goToLogin(activity, 25);
        }
    }
}
