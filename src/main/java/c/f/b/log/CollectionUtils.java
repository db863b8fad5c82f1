/*
 * Static helpers used across the app: empty and blank checks, count, duration and name formats,
 * call-log labels, view sizes, a device id and link handling. Many public methods are aliases that
 * forward to one base method, so a change to isEmpty, isNotEmptyString, formatUrl or openUrl
 * reaches all of their aliases. Links follow one path: openUrl sends a deep link to this app's own
 * screens through openAppLink, and anything else to the in-app browser through openWebView, which
 * formats the address first. The device id is the only state, and it is computed once per process.
 */
package c.f.b.log;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Small shared utilities of the app: empty checks, text and number formats, view sizes, links.
 */
public final class CollectionUtils {
    private static final String TAG = "CollectionUtils";
    /**
     * One channel id serves every caller; getNotificationChannelId returns it whatever context it
     * is given.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "mocha_channel";
    /**
     * These screens are named by class-name strings, so renaming those activities is not caught
     * when compiling; the intents fail only at startActivity.
     */
    private static final String WEB_VIEW_ACTIVITY = "com.jalrolix.mocha.activity.WebViewNewActivity";
    private static final String SEARCH_ACTIVITY = "com.jalrolix.mocha.module.search.activity.SearchAllActivity";
    /**
     * Filled by the first getDeviceUuid call and kept for the rest of the process.
     */
    private static String deviceUuid;

    private CollectionUtils() {
    }

    // ---- empty checks

    /** What kind of call a call log row was: 3 a video call, 2 a call out, else a voice call. */
    public static String getStatusText(android.content.res.Resources res, int status) {
        // Example: status 3 gives the video label, 2 the call-out label, and 1 or any other value
        // the voice label.
        int text = status == 3 ? com.vtg.app.mynatcom.R.string.call_kind_video
                : status == 2 ? com.vtg.app.mynatcom.R.string.call_kind_callout
                : com.vtg.app.mynatcom.R.string.call_kind_voice;
        return res.getString(text);
    }

    /** The arrow of a call log row: missed (type 3), incoming (direction 1) or outgoing. */
    public static int getStatusIcon(int direction, int type) {
        // Missed takes precedence over direction: type 3 with direction 1 still shows the missed
        // icon.
        if (type == 3) return com.vtg.app.mynatcom.R.drawable.ic_call_missed;
        return direction == 1 ? com.vtg.app.mynatcom.R.drawable.ic_call_incoming
                : com.vtg.app.mynatcom.R.drawable.ic_call_outgoing;
    }

    public static boolean isEmpty(Collection<?> list) {
        // Null counts as empty, so these checks stand in for a separate null test.
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmptyList(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasItems(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /** Text with something besides blanks. */
    public static boolean isNotEmptyString(String text) {
        // Text made only of blanks, such as "  ", counts as empty here, unlike with
        // isEmpty(String).
        return text != null && !text.trim().isEmpty();
    }

    public static boolean notEmpty(String text) {
        return isNotEmptyString(text);
    }

    public static boolean hasText(String text) {
        return isNotEmptyString(text);
    }

    public static boolean isValid(String text) {
        return isNotEmptyString(text);
    }

    public static boolean isValidPath(String path) {
        // A path made only of blanks fails before the file system is touched.
        return isNotEmptyString(path) && new java.io.File(path).exists();
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; a null and any string are not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNotNull(WeakReference<?> ref) {
        return ref != null && ref.get() != null;
    }

    public static boolean isReferenceValid(WeakReference<?> ref) {
        return isNotNull(ref);
    }

    // ---- numbers and text

    /** 1234 -> "1.2K", 2500000 -> "2.5M"; under a thousand as it is. */
    public static String formatCount(long count) {
        // Example: 1234 gives trimZero(1.234) = "1.2", so "1.2K"; 1000 gives "1K"; 2500000 gives
        // "2.5M"; counts of a billion and up use B.
        if (count < 1000) return String.valueOf(count);
        if (count < 1000000) return trimZero(count / 1000.0) + "K";
        if (count < 1000000000) return trimZero(count / 1000000.0) + "M";
        return trimZero(count / 1000000000.0) + "B";
    }

    private static String trimZero(double value) {
        // The value is floored, not rounded, to one decimal: 999999 gives 999.9 and "999.9K",
        // never "1000.0K". A trailing ".0" is then cut, so 2.0 prints as "2".
        String s = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) seconds = 0;
        // Example: 3725 s gives h 1, m 2 and s 5, so "1:02:05"; 65 s gives "01:05". Negative input
        // prints as zero.
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        if (h > 0) return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A seek bar progress (0..100) as a position within duration. */
    public static int toSeekPosition(int progress, int duration) {
        // The product is taken as a long: progress 100 with a duration of 30000000 makes
        // 3000000000, past the int range, before the division by 100 brings it back.
        return (int) ((long) progress * duration / 100);
    }

    public static String formatMsisdn(String msisdn) {
        return PhoneNumberHelper.getInstance().formatDisplayName(msisdn);
    }

    public static String getNameFromMsisdn(String msisdn) {
        return formatMsisdn(msisdn);
    }

    /** A stranger's name: the number with its last three digits hidden. */
    public static String getDefaultName(String number) {
        if (number == null) return "";
        if (number.length() <= 3) return number;
        // Example: a ten-digit number keeps its first seven digits and ends in "xxx"; a number of
        // three characters or fewer comes back as it is.
        return number.substring(0, number.length() - 3) + "xxx";
    }

    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    // ---- sizes and views

    public static int dpToPx(float dp) {
        // Uses the system display metrics, not a given context's: at density 2.0, 8 dp gives 16
        // px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int getDimen(int dimenId, Resources res) {
        return res.getDimensionPixelSize(dimenId);
    }

    public static int getDimension(int dimenId, Resources res) {
        return getDimen(dimenId, res);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Only views whose layout params carry margins are changed; other views are left as they
        // are.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // Setting the params again makes the view request a new layout, so the margins take
            // effect.
            view.setLayoutParams(params);
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) view.setPadding(left, top, right, bottom);
    }

    // ---- device

    public static int getPendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 on, and recent platform versions reject a
        // PendingIntent that sets no mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        return flags;
    }

    public static String getNotificationChannelId(Context context) {
        return NOTIFICATION_CHANNEL_ID;
    }

    /** The device's id for the server: the Android id, else a random id kept for the process. */
    public static synchronized String getDeviceUuid() {
        if (deviceUuid == null) {
            String androidId = null;
            try {
                Context context = DeviceUtils.getContext();
                if (context != null) {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } catch (RuntimeException e) {
                Logger.warn(TAG, "getDeviceUuid: " + e);
            }
            // When the Android id is empty, or missing because there was no context or the lookup
            // failed, a random UUID is used, and it changes with each process start.
            deviceUuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
        }
        return deviceUuid;
    }

    public static String getUuid() {
        return getDeviceUuid();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
            // is turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- links

    /** Adds http:// to an address without a scheme; a path (from "/") is on the app's server. */
    public static String formatUrl(String url) {
        if (url == null) return "";
        url = url.trim();
        // Empty text, and addresses that already carry a scheme, come back trimmed but otherwise
        // unchanged.
        if (url.isEmpty() || url.contains("://")) return url;
        if (url.startsWith("/")) return AppConstants.DEFAULT_DOMAIN + url;
        return "http://" + url;
    }

    public static String normalizeUrl(String url) {
        return formatUrl(url);
    }

    public static String buildUrl(String url) {
        return formatUrl(url);
    }

    /** The address without its fragment and trailing slash. */
    public static String toCleanUrl(String url) {
        if (url == null) return "";
        int hash = url.indexOf('#');
        // Everything from the first "#" is dropped, then every trailing slash, so a path ending in
        // "//#x" loses both slashes.
        if (hash >= 0) url = url.substring(0, hash);
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }

    /** A link of the app's own scheme (not http, https, file) is the app's to open. */
    public static boolean isDeepLink(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // URLUtil.isNetworkUrl covers http and https; text with no scheme is not a deep link
        // either.
        return scheme != null && !URLUtil.isNetworkUrl(url) && !"file".equals(scheme)
                && !"about".equals(scheme) && !"javascript".equals(scheme);
    }

    /** Hands an app link to the screen of this app that declares its scheme. */
    private static void openAppLink(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        // Restricting the intent to this package keeps the link inside the app. When no screen of
        // the app declares the scheme, startActivity throws ActivityNotFoundException, which is
        // logged.
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger.warn("CollectionUtils", "no screen for " + url);
        }
    }

    /** Opens the app's deep links met in a web view; true when the link was the app's. */
    public static boolean handleDeepLink(Activity activity, WebView view, String url) {
        // False means the link is not the app's and nothing was opened.
        if (!isDeepLink(url)) return false;
        openAppLink(activity, url);
        return true;
    }

    public static boolean handleUrl(Activity activity, WebView view, String url) {
        return handleDeepLink(activity, view, url);
    }

    public static void openUrl(Context app, Activity activity, String url) {
        // The defaults are feed type "0", no title, no orientation and not full screen.
        openUrl(app, activity, url, "0", "", "", false);
    }

    /** Deep links go to the app, web addresses to the in-app browser. */
    public static void openUrl(Context app, Activity activity, String url, String feedType, String title,
                               String orientation, boolean fullscreen) {
        // A null activity or an empty url does nothing.
        if (activity == null || TextUtils.isEmpty(url)) return;
        if (isDeepLink(url)) {
            openAppLink(activity, url);
        } else {
            openWebView(app, activity, url, feedType, title, orientation, fullscreen);
        }
    }

    public static void openLink(Context app, Activity activity, String url) {
        openUrl(app, activity, url);
    }

    public static void openWebView(Context app, Activity activity, String url, String feedType, String title,
                                   String orientation, boolean fullscreen) {
        Intent intent = new Intent();
        intent.setClassName(activity, WEB_VIEW_ACTIVITY);
        intent.putExtra("data", formatUrl(url));
        int type = 0;
        try {
            // A feed type that is not a number is sent as 0.
            type = Integer.parseInt(feedType);
        } catch (NumberFormatException ignored) {
        }
        intent.putExtra("feed_type", type);
        // The title and orientation extras are only added when non-empty, so otherwise the browser
        // screen finds them absent.
        if (!TextUtils.isEmpty(title)) intent.putExtra("webview_title", title);
        if (!TextUtils.isEmpty(orientation)) intent.putExtra("webview_orientation", orientation);
        intent.putExtra("webview_fullscreen", fullscreen);
        activity.startActivity(intent);
    }

    /** Opens the search screen on the given tab. */
    public static void openSearch(Activity activity, int tab) {
        Intent intent = new Intent();
        intent.setClassName(activity, SEARCH_ACTIVITY);
        intent.putExtra("search_tab", tab);
        activity.startActivity(intent);
    }

    /** Records which home tab the user opened. */
    public static void trackTab(Context app, Activity activity, String tab, String subType) {
        Map<String, Object> params = new HashMap<>();
        params.put("tab", tab);
        // The "type" parameter is only sent when subType is non-empty.
        if (!TextUtils.isEmpty(subType)) params.put("type", subType);
        Analytics.logEvent(app, "home_tab", params);
    }
}
