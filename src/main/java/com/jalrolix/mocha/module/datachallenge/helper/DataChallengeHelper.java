package com.jalrolix.mocha.module.datachallenge.helper;

import android.app.Activity;

import com.jalrolix.mocha.helper.UrlSchemeHandler;

/**
 * Opens the data challenge for a Viettel subscriber, through the app's link for it.
 */
public class DataChallengeHelper {

    public static void openDataChallenge(Activity activity) {
        if (activity == null) return;
        UrlSchemeHandler.getInstance().openDeepLink(activity, "mocha://datachallenge");
    }
}
