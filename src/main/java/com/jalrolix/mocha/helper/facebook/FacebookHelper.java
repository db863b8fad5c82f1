package com.jalrolix.mocha.helper.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;

import c.f.b.log.Logger;

/**
 * Facebook for the app: the profile of the signed-in Facebook user (Graph API "me", with the
 * token the Facebook SDK holds; Facebook sign-in itself is not in this build, so without a token
 * the request reports an error) and sharing links and pictures to the Facebook app.
 */
public class FacebookHelper {
    private static final String TAG = "FacebookHelper";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public enum RequestType {
        GET_USER_INFO
    }

    /** The Facebook user's id, name, birthday (MM/dd/yyyy, or null) and gender (1 male, 0 female, -1 unknown). */
    public interface OnFacebookListener {
        void onFacebookProfile(String id, String name, String birthday, int gender);
    }

    public interface ProfileListener extends OnFacebookListener {
    }

    private final Context context;

    public FacebookHelper(Activity activity) {
        this.context = activity;
    }

    public FacebookHelper(Fragment fragment) {
        this.context = fragment.getActivity();
    }

    public void getProfile(CallbackManager callbackManager, final OnFacebookListener listener, RequestType type) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            Logger.warn(TAG, "no Facebook session");
            showError();
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(token, (object, response) -> {
            if (object == null) {
                showError();
                return;
            }
            if (listener != null) {
                listener.onFacebookProfile(object.optString("id"), object.optString("name"),
                        object.has("birthday") ? object.optString("birthday") : null, parseGender(object));
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private static int parseGender(JSONObject object) {
        String gender = object.optString("gender");
        if ("male".equals(gender)) return 1;
        if ("female".equals(gender)) return 0;
        return -1;
    }

    /** Shares a link (with an optional title) to the Facebook app, else through the system chooser. */
    public void shareLink(Activity activity, CallbackManager callbackManager, String url, String title,
                          String description, String imageUrl, String source) {
        String link = url == null ? "" : Uri.decode(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? link : title + "\n" + link);
        share(activity, intent);
    }

    public void shareContent(Activity activity, CallbackManager callbackManager, String url, String title,
                             String description, String imageUrl, String source) {
        shareLink(activity, callbackManager, url, title, description, imageUrl, source);
    }

    /** Shares a picture with a caption to the Facebook app, else through the system chooser. */
    public void shareImage(Bitmap image, CallbackManager callbackManager, Activity activity, String content) {
        if (image == null || activity == null) return;
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, "share", content);
        if (path == null) {
            showError();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        if (!TextUtils.isEmpty(content)) intent.putExtra(Intent.EXTRA_TEXT, content);
        share(activity, intent);
    }

    private void share(Activity activity, Intent intent) {
        if (activity == null) return;
        Intent facebook = new Intent(intent).setPackage(FACEBOOK_PACKAGE);
        try {
            activity.startActivity(facebook);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        }
    }

    private void showError() {
        if (context != null) Toast.makeText(context, R.string.facebook_get_error, Toast.LENGTH_SHORT).show();
    }
}
