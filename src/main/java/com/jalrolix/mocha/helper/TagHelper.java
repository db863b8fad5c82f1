/*
 * Replaces each tag in a text, written "@" plus a phone number, with "@" plus the friend name that
 * MessageBusiness knows for that number. The text comes back unchanged when it, the tag list or
 * the app is missing. getContentWithTags and formatTaggedContent are aliases of the same method.
 */
package com.jalrolix.mocha.helper;

import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;

import java.util.ArrayList;

/**
 * A tag in a message's text is written "@" + the tagged number; for display and copying it reads
 * "@" + that person's name.
 */
public class TagHelper {

    public static String replaceTagsInContent(String content, ArrayList<TagMocha> tags, ApplicationController app) {
        if (TextUtils.isEmpty(content) || tags == null || tags.isEmpty() || app == null) {
            return content;
        }
        String result = content;
        for (TagMocha tag : tags) {
            // A tag without a number is skipped, so no bare "@" is replaced.
            if (TextUtils.isEmpty(tag.getMsisdn())) continue;
            String name = app.getMessageBusiness().getFriendName(tag.getMsisdn());
            if (!TextUtils.isEmpty(name)) {
                // Every occurrence of the number is replaced, not only the first. With a name
                // "An", "@0912 hi @0912" becomes "@An hi @An", and a number with no known name
                // keeps its "@0912" form.
                result = result.replace("@" + tag.getMsisdn(), "@" + name);
            }
        }
        return result;
    }

    public static String getContentWithTags(String content, ArrayList<TagMocha> tags, ApplicationController app) {
        return replaceTagsInContent(content, tags, app);
    }

    public static String formatTaggedContent(String content, ArrayList<TagMocha> tags, ApplicationController app) {
        return replaceTagsInContent(content, tags, app);
    }
}
