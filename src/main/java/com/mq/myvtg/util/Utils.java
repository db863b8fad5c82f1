/*
 * Keeps the user's language and the remembered login fields in SharePref under fixed keys, and
 * wraps common intents: opening web links, launching another app or its store page, and reading a
 * contact picked from the phone book. Package names may arrive as store links, so the app helpers
 * first reduce them through getTruePackageName. A picked number goes through ValidationUtils
 * before it is stored in the ContactInfo.
 */
package com.mq.myvtg.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.mq.myvtg.R;

/**
 * Helpers shared by the screens: the language setting, the remembered login, opening links and
 * other apps, and reading a picked contact.
 */
public final class Utils {
    /**
     * These strings are the keys stored on the device; renaming one loses the value already saved
     * under the old key.
     */
    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    private static final String KEY_USER_NAME = "KEY_CURRENT_USER_NAME";
    private static final String KEY_PASSWORD = "KEY_CURRENT_PASSWORD";
    private static final String KEY_CHECKBOX = "KEY_CURRENT_CHECKBOX";

    /**
     * The language the user chose: "en" (the default) or "ht".
     */
    public static String getLanguage(Context con) {
        return SharePref.getString(con, KEY_LANGUAGE, "en");
    }

    public static void saveLanguage(Context con, String lang) {
        SharePref.putString(con, KEY_LANGUAGE, lang);
    }

    public static String getCurrentUserName(Context con) {
        // Null means no user name has been saved yet.
        return SharePref.getString(con, KEY_USER_NAME, null);
    }

    public static void saveCurrentUserName(Context con, String userName) {
        SharePref.putString(con, KEY_USER_NAME, userName);
    }

    public static String getCurrentPassword(Context con) {
        return SharePref.getString(con, KEY_PASSWORD, null);
    }

    public static void saveCurrentPassword(Context con, String password) {
        SharePref.putString(con, KEY_PASSWORD, password);
    }

    public static boolean getCurrentCheckbox(Context con) {
        return SharePref.getBoolean(con, KEY_CHECKBOX, false);
    }

    public static void saveCurrentCHeckbox(Context con, boolean checked) {
        SharePref.putBoolean(con, KEY_CHECKBOX, checked);
    }

    public static boolean isTrue(Boolean b) {
        // A null Boolean counts as false instead of failing on unboxing.
        return b != null && b;
    }

    public static boolean isUrl(String url) {
        // Only http and https URLs pass; null gives false.
        return url != null && URLUtil.isNetworkUrl(url);
    }

    public static void openWeb(Context con, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // If no app can open the link, the error is logged and nothing opens.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("Utils", e);
        }
    }

    /**
     * A store link ("...?id=pkg&...") gives its package name; a plain name is returned as it is.
     */
    public static String getTruePackageName(String packageApp) {
        if (packageApp == null) {
            return "";
        }
        // Example: "x?id=com.app.demo&hl=en" gives the text after "id=" (3 characters) up to the
        // next '&', which is "com.app.demo"; with no '&' the rest of the text is returned. A null
        // name gives "".
        int i = packageApp.indexOf("id=");
        if (i < 0) {
            return packageApp.trim();
        }
        String name = packageApp.substring(i + 3);
        int amp = name.indexOf('&');
        return amp < 0 ? name : name.substring(0, amp);
    }

    public static boolean appIsInstalled(Context con, String packageName) {
        try {
            // Flags 0 asks only whether the package exists; a missing package throws
            // NameNotFoundException, which is read as not installed.
            con.getPackageManager().getPackageInfo(getTruePackageName(packageName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app, or its store page when it is not installed.
     */
    public static void openAnotherApp(Context con, String packageName, String data) {
        String pkg = getTruePackageName(packageName);
        // getLaunchIntentForPackage gives null when the app is missing or has no launcher
        // activity; in both cases the store URL resource with the package name appended is opened
        // instead.
        Intent intent = con.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            openWeb(con, con.getString(R.string.url_google_play_store) + pkg);
            return;
        }
        if (data != null && !data.isEmpty()) {
            // Passed under the extra key "data" for the launched app to read.
            intent.putExtra("data", data);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);
    }

    public static void setTintedDrawable(Resources res, ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that share the same resource.
            d.mutate().setColorFilter(res.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    public static boolean isLocationServiceEnabled(Context con) {
        LocationManager lm = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // Either the GPS or the network provider being on counts as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The name and number of a contact picked from the phone book, or null.
     */
    public static ContactInfo getContact(Uri uri, Context con) {
        if (uri == null) {
            return null;
        }
        // The query asks for only name and number, so columns 0 and 1 below are those two, in that
        // order.
        Cursor c = con.getContentResolver().query(uri, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            // A cursor with no rows gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            ContactInfo info = new ContactInfo();
            info.name = c.getString(0);
            String phone = c.getString(1);
            // A non-null number is passed through ValidationUtils.getMatchedPhoneNumber; a null
            // number stays null.
            info.phone = phone == null ? null : ValidationUtils.getMatchedPhoneNumber(phone);
            return info;
        } finally {
            // The finally block closes the cursor on every path, including the early null return
            // and any exception.
            c.close();
        }
    }
}
