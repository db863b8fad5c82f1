package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

/**
 * Opens links: web addresses in the in-app browser, the app's own schemes ("natcom://backup",
 * "mocha://home/message" ...) in the screen of this app that declares them.
 */
public class UrlSchemeHandler {
    private static final String TAG = "UrlSchemeHandler";
    private static UrlSchemeHandler instance;

    public static synchronized UrlSchemeHandler getInstance() {
        if (instance == null) instance = new UrlSchemeHandler();
        return instance;
    }

    /** Opens a link; false when it is empty or nothing of the app opens it. */
    public boolean openLink(Activity activity, String link) {
        if (activity == null || TextUtils.isEmpty(link)) return false;
        link = link.trim();
        if (URLUtil.isNetworkUrl(link)) {
            CollectionUtils.openWebView(activity, activity, link, "0", "", "", false);
            return true;
        }
        return openDeepLink(activity, link);
    }

    /** Hands the app's own link to the screen of this app that declares its scheme. */
    public boolean openDeepLink(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()));
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no screen for " + link);
            return false;
        }
    }
}
