/*
 * Reads and writes server addresses in one private SharedPreferences file. Each domain is kept
 * under PREF_DOMAIN_ plus a short name, and each call's URL under PREF_URL_ plus the UrlType name.
 * A missing or empty value falls back to AppConstants.DEFAULT_DOMAIN, or for a URL to the api
 * domain plus the type's path. Most getters are aliases of one of these lookups. Relative paths
 * are joined to the file, image or Keeng service domain by join. The static link methods first
 * record the application context through init, then hand the address to CollectionUtils.
 */
package com.jalrolix.mocha.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import c.f.b.log.Analytics;
import c.f.b.log.CollectionUtils;

/**
 * The server addresses the app keeps in its preferences (the domains and each call's URL, which the
 * server's configuration may replace), and the opening of links through them.
 */
public class PreferenceHelper {
    /**
     * Key prefix for domains, followed by the short name: setDomain("image", v) writes
     * PREF_DOMAIN_image, which getImageDomain reads back.
     */
    private static final String PREF_DOMAIN = "PREF_DOMAIN_";
    /**
     * Key prefix for URLs, followed by the UrlType constant's name, so each type has at most one
     * saved override.
     */
    private static final String PREF_URL = "PREF_URL_";
    private static final String PREF_AUTO_DETECT_INFO = "PREF_AUTO_DETECT_INFO";
    /**
     * Key prefix for sticker titles, followed by the collection id.
     */
    private static final String PREF_STICKER_TITLE = "PREF_STICKER_TITLE_";
    /** Source tag of music opened from the app's search. */
    public static final String SOURCE_SEARCH = "mocha_search";
    /**
     * Created lazily by the synchronized getInstance and then shared by every caller.
     */
    private static PreferenceHelper instance;
    /**
     * Set only once: after the first non-null context, later init calls leave it unchanged.
     */
    private static Context appContext;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            // init runs first so appContext is set before the constructor reads it. The first call
            // therefore needs a non-null context unless init already ran, and a context given
            // earlier to init wins over this one.
            init(context);
            instance = new PreferenceHelper(appContext);
        }
        return instance;
    }

    /** Keeps the application's context for the link methods. */
    public static void init(Context context) {
        if (appContext == null && context != null) {
            // The application context outlives any Activity, so keeping it statically holds no
            // screen in memory. The given context is the fallback when getApplicationContext
            // returns null.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * prepare, prepareBrowser, prepareOpenUrl, prepareWebView and onLinkClick each only call init,
     * so after the first non-null context they have no effect.
     */
    public static void prepare(Context context) {
        init(context);
    }

    public static void prepareBrowser(Context context) {
        init(context);
    }

    public static void prepareOpenUrl(Context context) {
        init(context);
    }

    public static void prepareWebView(Context context) {
        init(context);
    }

    public static void onLinkClick(Context context) {
        init(context);
    }

    // ---- domains

    private String domain(String name) {
        String value = preferences.getString(PREF_DOMAIN + name, null);
        // A missing key and a saved empty string both give the default, so setDomain(name, "")
        // brings a name back to the default domain.
        return TextUtils.isEmpty(value) ? AppConstants.DEFAULT_DOMAIN : value;
    }

    /** Saves a domain the server's configuration gives (name as in getDomain: "file", "image", ...). */
    public void setDomain(String name, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getter called right after already sees the new domain.
        preferences.edit().putString(PREF_DOMAIN + name, value).apply();
    }

    public String getDomain() {
        // The api domain is what getServerUrl and getBaseUrl return, and it is the base of every
        // UrlType URL that has no saved override.
        return domain("api");
    }

    public String getServerUrl() {
        return getDomain();
    }

    public String getBaseUrl() {
        return getDomain();
    }

    public String getMessageDomain() {
        return domain("message");
    }

    public String getOtpDomain() {
        return domain("otp");
    }

    public String getFileDomain() {
        return domain("file");
    }

    public String getDomainFile() {
        return getFileDomain();
    }

    public String getFileOldDomain() {
        return domain("file_old");
    }

    public String getFileV1Domain() {
        return domain("file_v1");
    }

    public String getImageDomain() {
        return domain("image");
    }

    public String getImageV1Domain() {
        return domain("image_v1");
    }

    public String getOnMediaV1Domain() {
        return domain("onmedia_v1");
    }

    public String getImageOldDomain() {
        return domain("image_old");
    }

    public String getAvatarDomain() {
        return domain("avatar");
    }

    public String getMediaDomain() {
        return domain("media");
    }

    public String getOnMediaOldDomain() {
        return domain("onmedia_old");
    }

    public String getMochaVideoDomain() {
        return domain("video");
    }

    public String getNetNewsDomain() {
        return domain("news");
    }

    public String getTiinDomain() {
        return domain("tiin");
    }

    public String getKeengMusicDomain() {
        return domain("keeng_music");
    }

    public String getKeengMusicSearchDomain() {
        return domain("keeng_search");
    }

    public String getKeengMoviesDomain() {
        return domain("keeng_movies");
    }

    public String getImageKeengDomain() {
        return domain("keeng_image");
    }

    public String getMediaKeengDomain() {
        return domain("keeng_media");
    }

    public String getServiceKeengDomain() {
        return domain("keeng_service");
    }

    // ---- URLs

    /** The URL of a server call: the one the configuration saved, else the app's domain and the call's path. */
    public String getUrl(AppConstants.UrlType type) {
        String saved = preferences.getString(PREF_URL + type.name(), null);
        return TextUtils.isEmpty(saved) ? getDomain() + type.getPath() : saved;
    }

    public void setUrl(AppConstants.UrlType type, String url) {
        // Saving an empty string makes getUrl fall back to the api domain plus the type's path
        // again.
        preferences.edit().putString(PREF_URL + type.name(), url).apply();
    }

    public String getUrlConfig(AppConstants.UrlType type) {
        return getUrl(type);
    }

    public String getFullUrl(AppConstants.UrlType type) {
        return getUrl(type);
    }

    /** A file server path as a full address; full addresses stay as they are. */
    public String getFullUrl(String path) {
        // Unlike getUrl, this path-based overload goes through join and the file domain.
        return join(getFileDomain(), path);
    }

    public String getFileUrl(AppConstants.UrlType type) {
        return getUrl(type);
    }

    public String getUploadUrl(AppConstants.UrlType type) {
        return getUrl(type);
    }

    public String getImageUrl(String path) {
        return join(getImageDomain(), path);
    }

    public String getServiceUrl(String servicePath) {
        return join(getServiceKeengDomain(), servicePath);
    }

    public String getServiceUrl(AppConstants.UrlType type) {
        return getUrl(type);
    }

    private static String join(String domain, String path) {
        // A null path gives the domain alone. The domain is never null here, because every caller
        // passes a domain() result with its default.
        if (path == null) return domain;
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        // Both sides carry a slash, so one is dropped: ("d/", "/p") gives "d/p".
        if (domain.endsWith("/") && path.startsWith("/")) return domain + path.substring(1);
        // Neither side carries a slash, so one is added: ("d", "p") gives "d/p". Exactly one slash
        // is already present in the remaining cases, which are simply concatenated.
        if (!domain.endsWith("/") && !path.startsWith("/")) return domain + "/" + path;
        return domain + path;
    }

    // ---- other saved values

    /** The server's answer to the automatic number detection, kept as it came. */
    public void saveAutoDetectInfo(String response) {
        preferences.edit().putString(PREF_AUTO_DETECT_INFO, response).apply();
    }

    public String getAutoDetectInfo() {
        return preferences.getString(PREF_AUTO_DETECT_INFO, null);
    }

    public String getStickerTitle(int collectionId) {
        // An unknown collection shows its id as text: collection 12 without a saved title gives
        // "12".
        return preferences.getString(PREF_STICKER_TITLE + collectionId, String.valueOf(collectionId));
    }

    public String getSource() {
        // getSource and getSourceTag both return the fixed SOURCE_SEARCH value.
        return SOURCE_SEARCH;
    }

    public String getSourceTag() {
        return SOURCE_SEARCH;
    }

    // ---- links

    public static void openUrl(Context app, Activity activity, String url) {
        init(app);
        // init runs before delegating, so the context is recorded even if no prepare method was
        // called.
        CollectionUtils.openUrl(app, activity, url);
    }

    public static void openLink(Context app, Activity activity, String url) {
        openUrl(app, activity, url);
    }

    public static void openLink(Activity activity, String url) {
        openUrl(activity, activity, url);
    }

    public static void openWebView(Context app, Activity activity, String url) {
        init(app);
        // Same path as openUrl, but through CollectionUtils.openWebView with the fixed arguments
        // "0", two empty strings and false.
        CollectionUtils.openWebView(app, activity, url, "0", "", "", false);
    }

    /** Drops the cached server answers, so that the next requests read fresh data. */
    public static void clearCache(Context context) {
        // Clears the shared queue's whole cache, not only the entries of one screen or tag. It
        // also creates the queue if none exists yet.
        RequestQueueHelper.getInstance(context).getRequestQueue().getCache().clear();
    }

    public static void logSelfCareEvent(Context app, Activity activity, String packageName) {
        Map<String, Object> params = new HashMap<>();
        // The event carries a single parameter, "package", holding packageName.
        params.put("package", packageName);
        Analytics.logEvent(app, "selfcare_package", params);
    }
}
