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
 * Opens links: web addresses in the in-app browser, the app's own links by their host (under any of
 * its schemes): "gamedating" the dating game, "intro?ref=.." the login's intro for a guest (ref: the
 * feature that sent him), "home/message" the home's chats; other links in the screen of this app
 * that declares them.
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

    /** Opens the app's own link: its screen by the link's host, else the screen that declares it. */
    public boolean openDeepLink(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) return false;
        Uri uri = Uri.parse(link.trim());
        if (context instanceof Activity && openScreen((Activity) context, uri)) return true;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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

    /** The screen of a link's host; false when the app has no screen for it. */
    private boolean openScreen(Activity activity, Uri uri) {
        String host = uri.getHost();
        if ("gamedating".equals(host)) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.jalrolix.mocha.module.datinggame.ui.activity.OnBoardingDatingGameActivity");
            start(activity, intent, null);
            return true;
        }
        if ("intro".equals(host)) {
            String ref = uri.getQueryParameter("ref");
            NavigationHelper.goToLogin(activity, TextUtils.isEmpty(ref) || !TextUtils.isDigitsOnly(ref) ? 0 : Integer.parseInt(ref));
            return true;
        }
        if ("home".equals(host) && "/message".equals(uri.getPath())) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.jalrolix.mocha.activity.HomeActivity");
            intent.putExtra("tab_type", "tab_chat");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            start(activity, intent, null);
            return true;
        }
        return false;
    }

    /** An active home tab (a HomeTabManager.TabType): the home screen on it (wap tabs by their id). */
    public void openTabWithId(Activity activity, Enum<?> type, String tabId) {
        if (activity == null || type == null) return;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.jalrolix.mocha.activity.HomeActivity");
        intent.putExtra("tab_type", type.name());
        intent.putExtra("tab_id", tabId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(activity, intent, type);
    }

    /**
     * A tab (a HomeTabManager.TabType) that is not on the home screen: its page alone in the
     * feature host (ModuleActivity's TYPE of that page; a wap tab by its id). A tab without such a
     * page opens the home screen on it.
     */
    public void openTabDefault(Activity activity, Enum<?> type, String tabId) {
        if (activity == null || type == null) return;
        int moduleType;
        switch (type.name()) {
            case "tab_video": moduleType = 12; break;
            case "tab_stranger": moduleType = 13; break;
            case "tab_hot": moduleType = 14; break;
            case "tab_music": moduleType = 15; break;
            case "tab_movie": moduleType = 16; break;
            case "tab_news": moduleType = 17; break;
            case "tab_security": moduleType = 18; break;
            case "tab_wap": moduleType = 22; break;
            case "tab_tiins": moduleType = 24; break;
            case "tab_my_viettel": moduleType = 25; break;
            case "tab_selfcare": moduleType = 26; break;
            case "tab_kore_kliyan": moduleType = 31; break;
            default:
                openTabWithId(activity, type, tabId);
                return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.jalrolix.mocha.module.ModuleActivity");
        intent.putExtra("TYPE", moduleType);
        if (tabId != null) intent.putExtra("id", tabId);
        start(activity, intent, type);
    }

    private void start(Activity activity, Intent intent, Enum<?> type) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no screen for " + (type != null ? "tab " + type : intent));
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
