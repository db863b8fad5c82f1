/*
 * Manages launcher shortcuts for the home tabs. The id of a tab's shortcut is "tab_" plus its
 * TabType name, unless the name already starts with "tab_". addShortcut asks the launcher to pin
 * one that opens HomeActivity on that tab. isShortcutAdded looks through the dynamic and pinned
 * shortcuts, and removeShortcut removes a dynamic one and disables a pinned one. Every path checks
 * the Android version first, because ShortcutManager exists only from 7.1 and pin requests only
 * from 8.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.jalrolix.mocha.helper.hometab.HomeTabManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import c.f.b.log.Logger;
import common.framework.base.feature.model.TabItem;

/**
 * Home-screen shortcuts of the home tabs: one per tab type, under the id "tab_<type>".
 */
public final class ShortcutHelper {
    private static final String TAG = "ShortcutHelper";
    private static final String PREFIX = "tab_";
    /**
     * Stays false until init runs. The other methods do not read it and make their own version
     * checks.
     */
    private static boolean supported;

    private ShortcutHelper() {
    }

    /** Learns whether the launcher takes shortcuts (Android 7.1 and later). */
    public static void init(Context context) {
        supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && manager(context) != null;
        Logger.debug(TAG, "shortcuts supported: " + supported);
    }

    private static ShortcutManager manager(Context context) {
        // The version is checked before getSystemService, because ShortcutManager is not there
        // below API 25. A null context also yields null, which callers treat as "not supported".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || context == null) return null;
        return context.getSystemService(ShortcutManager.class);
    }

    public static String getShortcutId(HomeTabManager.TabType type) {
        String name = type == null ? "" : type.name();
        // A name such as tab_wap already has the prefix and stays "tab_wap". A null type gives the
        // bare "tab_".
        return name.startsWith(PREFIX) ? name : PREFIX + name;
    }

    /** The shortcut id of a tab. */
    public static String findTab(HomeTabManager.TabType type) {
        return getShortcutId(type);
    }

    private static List<ShortcutInfo> shortcuts(ShortcutManager manager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return Collections.emptyList();
        // The dynamic shortcuts are copied into a new list so the pinned ones can be appended. A
        // shortcut that is both dynamic and pinned appears twice, which is harmless for a presence
        // check.
        List<ShortcutInfo> all = new ArrayList<>(manager.getDynamicShortcuts());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) all.addAll(manager.getPinnedShortcuts());
        return all;
    }

    public static boolean isShortcutAdded(String shortcutId, Context context) {
        ShortcutManager manager = manager(context);
        if (manager == null || shortcutId == null) return false;
        for (ShortcutInfo info : shortcuts(manager)) {
            if (shortcutId.equals(info.getId())) return true;
        }
        return false;
    }

    /** Asks the launcher to pin the tab's shortcut, which opens the home on that tab (Android 8 and later). */
    public static void addShortcut(Context context, TabItem item) {
        ShortcutManager manager = manager(context);
        // Returns silently below API 26 or when the launcher refuses pin requests, so the caller
        // gets no sign that nothing happened.
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !manager.isRequestPinShortcutSupported()) return;
        String id = getShortcutId(item.getTabType());
        // The home activity is targeted by class name. CLEAR_TOP with SINGLE_TOP brings an
        // existing instance to the front with the tab extras instead of stacking a new one.
        // item.getTabType() must not be null, because name() is called on it.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(context, "com.jalrolix.mocha.activity.HomeActivity")
                .putExtra("tab_type", item.getTabType().name()).putExtra("tab_id", item.getIdWap())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A web tab shows its own title, while every other tab type takes its title from
        // HomeTabManager.
        String title = item.getTabType() == HomeTabManager.TabType.tab_wap ? item.getTitle()
                : HomeTabManager.getTabTitle(item.getTabType(), context);
        // a pin that removeShortcut disabled comes back rather than being refused
        manager.enableShortcuts(Collections.singletonList(id));
        // No callback is passed, so the code never learns whether the user accepted the pin.
        manager.requestPinShortcut(new ShortcutInfo.Builder(context, id).setShortLabel(title).setIntent(intent)
                .setIcon(Icon.createWithResource(context, HomeTabManager.getTabIcon(item.getTabType()))).build(), null);
    }

    /** Takes the tab's shortcut off the home screen (a pinned one is disabled: launchers keep pins). */
    public static void removeShortcut(String shortcutId, Context context) {
        ShortcutManager manager = manager(context);
        if (manager == null || shortcutId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return;
        List<String> ids = Collections.singletonList(shortcutId);
        // Dynamic removal comes first. Any shortcut isShortcutAdded still finds afterwards is
        // therefore a pinned one, which can only be disabled, not removed.
        manager.removeDynamicShortcuts(ids);
        if (isShortcutAdded(shortcutId, context)) manager.disableShortcuts(ids);
    }
}
