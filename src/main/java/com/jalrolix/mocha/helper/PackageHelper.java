package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

/** Links that install an app: a store link (market:// or a web page) or a bare package name. */
public class PackageHelper {
    private PackageHelper() {
    }

    /** Opens an install link in the store; a bare package name opens that app's store page. */
    public static void openInstallLink(Activity activity, String link) {
        if (activity == null || TextUtils.isEmpty(link)) return;
        Uri uri = Uri.parse(link);
        if (uri.getScheme() == null) {
            NavigationHelper.openPlayStore(activity, link);
            return;
        }
        String packageName = uri.getQueryParameter("id");
        if (!TextUtils.isEmpty(packageName)) {
            NavigationHelper.openPlayStore(activity, packageName);
        } else {
            NavigationHelper.openInBrowser(activity, uri);
        }
    }

    public static void openMarket(Activity activity, String url) {
        openInstallLink(activity, url);
    }
}
