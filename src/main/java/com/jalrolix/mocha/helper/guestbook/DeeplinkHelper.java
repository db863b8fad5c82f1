package com.jalrolix.mocha.helper.guestbook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.LogContentHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.vtg.app.mynatcom.R;

import c.f.b.log.Logger;
import core.app.crash.CrashReporter;

/**
 * Service links met in banners and menus (opened, after a confirmation when the banner has one),
 * service SMS ("fake MO": a keyword to a short code) and the event logs kept for support.
 */
public final class DeeplinkHelper {
    private static final String TAG = "DeeplinkHelper";

    private DeeplinkHelper() {
    }

    /** An event kept in the crash report's log. */
    public static void logEvent(Context app, String event, String message) {
        Logger.info(TAG, event + ": " + message);
        CrashReporter.getInstance(app).log(event + ": " + message);
    }

    /** An event written to the content log that is uploaded to the server. */
    public static void saveLog(Context app, String event, String message) {
        Logger.info(TAG, event + ": " + message);
        LogContentHelper.getInstance(app).writeLog(event, "0", String.valueOf(System.currentTimeMillis()), message);
    }

    /** Opens a service link; the number is the account's, the source where the link was met. */
    public static void handleDeepLink(Context app, Activity activity, String phoneNumber, String url, String source) {
        openLink(activity, url, source);
    }

    /** Opens a service link of a registered service (serviceCode). */
    public static void handleDeeplink(Context app, Activity activity, String serviceCode, String deeplink, String source) {
        openLink(activity, deeplink, source);
    }

    /** Opens a service link, first asking the user with the banner's confirmation text when it has one. */
    public static void openServiceLink(final Context app, final Activity activity, String confirm, final String link, final String source) {
        if (TextUtils.isEmpty(confirm)) {
            openLink(activity, link, source);
            return;
        }
        DialogHelper.getInstance().showConfirmDialog(activity, null, confirm, activity.getString(R.string.ok),
                activity.getString(R.string.cancel), (view, entry, action) -> openLink(activity, link, source), null, 0);
    }

    /** Opens the SMS app with the keyword addressed to the service's short code, for the user to send. */
    public static void sendFakeMo(Context app, Activity activity, String message, String confirm, String code, String source) {
        if (activity == null || TextUtils.isEmpty(code)) return;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(code)));
        intent.putExtra("sms_body", message == null ? "" : message);
        try {
            activity.startActivity(intent);
            saveLog(app, "FAKE_MO", source + "|" + code);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no SMS app for " + code);
        }
    }

    private static void openLink(Activity activity, String link, String source) {
        if (activity == null || TextUtils.isEmpty(link)) return;
        Logger.info(TAG, "open " + link + " from " + source);
        UrlSchemeHandler.getInstance().openLink(activity, link);
    }
}
