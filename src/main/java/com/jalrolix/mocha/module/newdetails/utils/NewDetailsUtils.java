package com.jalrolix.mocha.module.newdetails.utils;

import android.app.Activity;

import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;

/**
 * Opens a news or tiin article: a deep link goes to the app's handler, a web address to the in-app
 * browser (full screen when asked).
 */
public class NewDetailsUtils {

    public static void openNewsDetail(Activity activity, ContactItem item, boolean fullscreen) {
        if (activity == null || item == null) return;
        CollectionUtils.openUrl(activity.getApplicationContext(), activity, item.getUrl(), "0",
                item.getName() == null ? "" : item.getName(), "", fullscreen);
    }

    public static void openTiinDetail(Activity activity, ShareTarget item, boolean fullscreen) {
        if (activity == null || item == null) return;
        CollectionUtils.openUrl(activity.getApplicationContext(), activity, item.getLink(), "0",
                item.getTitle() == null ? "" : item.getTitle(), "", fullscreen);
    }
}
