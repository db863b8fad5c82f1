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

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;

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

    /** Opens the chat of a room (music/star room) by its server id; false when the app has no such room. */
    public boolean openRoomThread(ApplicationController app, Activity activity, String roomId, String roomName, String roomInfo) {
        if (app == null || activity == null || TextUtils.isEmpty(roomId)) return false;
        ThreadMessage thread = app.getMessageBusiness().findRoomThreadByRoomId(roomId);
        if (thread == null) {
            Logger.warn(TAG, "no room " + roomId + " " + roomName);
            return false;
        }
        NavigationHelper.goToChat(activity, thread);
        return true;
    }

    public boolean openRoom(ApplicationController app, Activity activity, String roomId, String threadName, String roomName) {
        return openRoomThread(app, activity, roomId, threadName, roomName);
    }
}
