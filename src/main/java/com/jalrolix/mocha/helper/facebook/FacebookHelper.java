package com.jalrolix.mocha.helper.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.CallbackManager;

import java.net.URLDecoder;

import c.f.b.log.Logger;

/**
 * Facebook for a screen: the user's profile (sign-in) and shares. Facebook sign-in is not part of
 * this build, so no profile is ever reported; shares go to the system's share sheet, where the
 * Facebook app (or any other) takes them.
 */
public class FacebookHelper {
    private static final String TAG = "FacebookHelper";

    public enum RequestType {
        GET_USER_INFO
    }

    /** Gets the signed-in user's Facebook id, name, birthday and gender. */
    public interface ProfileListener {
        void onFacebookProfile(String uid, String name, String birthday, int gender);
    }

    public interface OnFacebookListener extends ProfileListener {
    }

    /** For the screen that shares or signs in. */
    public FacebookHelper(Activity activity) {
    }

    /** Asks for the profile; without Facebook sign-in the listener is never called. */
    public void getProfile(CallbackManager callbackManager, ProfileListener listener, RequestType type) {
        Logger.info(TAG, "Facebook sign-in is not available: no profile for " + type);
    }

    public void shareImage(Bitmap image, CallbackManager callbackManager, Activity activity, String content) {
        if (image == null) return;
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, "share", content);
        if (path == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        if (!TextUtils.isEmpty(content)) intent.putExtra(Intent.EXTRA_TEXT, content);
        start(activity, intent);
    }

    /** Shares a link (given encoded or plain) with its title, description and image when known. */
    public void shareLink(Activity activity, CallbackManager callbackManager, String link, String title,
                          String description, String image, String service) {
        String url = link;
        try {
            url = URLDecoder.decode(link, "UTF-8");
        } catch (Exception ignored) {
            // kept as given
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) text.append(title).append('\n');
        if (!TextUtils.isEmpty(description)) text.append(description).append('\n');
        text.append(url);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(title)) intent.putExtra(Intent.EXTRA_SUBJECT, title);
        Logger.info(TAG, "share link from " + service);
        start(activity, intent);
    }

    public void shareContent(Activity activity, CallbackManager callbackManager, String link, String title,
                             String description, String image, String service) {
        shareLink(activity, callbackManager, link, title, description, image, service);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (RuntimeException e) {
            Logger.error(TAG, "share", e);
        }
    }
}
