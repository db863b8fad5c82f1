/*
 * Holds constants used across the app: version strings, the preferences file name, the server
 * domain, the storage root, a fingerprint flag, media service paths and the UrlType calls. UrlType
 * builds each call's path by lowercasing its constant name under /ReengBackendBiz/ and appending
 * its query template. Callers fill that template with String.format.
 */
package com.jalrolix.mocha.helper;

import android.os.Build;

/**
 * App-wide constants: version, storage folders, device capabilities and the server addresses.
 */
public final class AppConstants {
    /** Version code sent to the server as "revision". */
    public static final String REVISION = "1";
    /**
     * The version, client version and version name all share this one value.
     */
    public static final String APP_VERSION = "1.0.0";
    public static final String VERSION_NAME = APP_VERSION;
    public static final String CLIENT_VERSION = APP_VERSION;
    /**
     * Read once, when the class loads, from the device's API level.
     */
    public static final String OS_SDK_VERSION = String.valueOf(Build.VERSION.SDK_INT);
    /** The app's preferences file (ApplicationController.getPreferences). */
    public static final String PREF_NAME = "com.jalrolix.reeng.app";
    /** Where the app's servers are: the "mocha.server" setting, this machine by default. */
    public static final String DEFAULT_DOMAIN = System.getProperty("mocha.server", "http://127.0.0.1:18080");

    private AppConstants() {
    }

    /**
     * Makes the members of AppPaths reachable as AppConstants.AppPaths; it adds none of its own.
     */
    public static final class AppPaths extends com.jalrolix.mocha.helper.AppPaths {
    }

    public static final class Storage {
        public static final String ROOT_DIR = com.jalrolix.mocha.helper.AppPaths.STORAGE_ROOT;
    }

    public static final class Device {
        /**
         * True from API 23 (M) onward. It says only that the OS version offers fingerprint APIs,
         * not that the device has a sensor.
         */
        public static final boolean FINGERPRINT_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Service paths of the media server. */
    public static final class ServiceEndpoints {
        public static final String SERVICE_GET_SONG = "/KeengWSRestful/ws/common/getSong";
        public static final String SERVICE_GET_ALBUM = "/KeengWSRestful/ws/common/getAlbum";
    }

    /** The server calls whose addresses PreferenceHelper.getUrl gives. */
    public enum UrlType {
        ACCEPT_STRANGER_CONFIDE,
        ACCEPT_STRANGER_KEENG,
        ACCEPT_STRANGER_MUSIC,
        ANONYMOUS_DETAIL,
        AUTO_DETECT_URL_V23,
        AVATAR_GROUP_DOWNLOAD,
        AVATAR_GROUP_UPLOAD,
        AVATAR_UPLOAD,
        AVNO_UPLOAD_IC,
        BOOK_ASSIGN_PAGE,
        /**
         * The query template lists its parameters in the order the format arguments must follow;
         * BOOK_GET_BACKGROUND, for example, needs msisdn, timestamp and security.
         */
        BOOK_GET_BACKGROUND("?msisdn=%s&timestamp=%s&security=%s"),
        BOOK_GET_BOOK_DETAIL("?msisdn=%s&id_memory=%s&timestamp=%s&security=%s"),
        BOOK_GET_LIST_BOOK("?msisdn=%s&owner=%s&timestamp=%s&security=%s"),
        BOOK_GET_MUSIC("?msisdn=%s&timestamp=%s&security=%s"),
        BOOK_GET_PAGES_ASSIGNED("?msisdn=%s&timestamp=%s&security=%s"),
        BOOK_GET_STICKERS("?msisdn=%s&timestamp=%s&security=%s"),
        BOOK_GET_TEMPLATES("?msisdn=%s&timestamp=%s&security=%s"),
        BOOK_GET_TEMPLATE_DETAIL("?msisdn=%s&id_template=%s&timestamp=%s&security=%s"),
        BOOK_PROCESS_BOOK,
        BOOK_SAVE,
        BOOK_UPLOAD_IMAGE,
        BOOK_VOTE,
        BOOK_VOTE_GET_DETAIL("?msisdn=%s&id_memory=%s&timestamp=%s&security=%s"),
        BOOK_VOTE_GET_LIST("?msisdn=%s&type=%s&action=%s&timestamp=%s&security=%s"),
        CALL_SUBSCRIPTION_GET_REMAIN,
        CALL_SUBSCRIPTION_SET_FREE_FROM_CALLOUTGUIDE,
        CANCEL_STRANGER_CONFIDE,
        CANCEL_STRANGER_MUSIC,
        DELETE_STRANGER_HISTORY,
        FEEDBACK_GET_DEFAULT_V2,
        FEEDBACK_SEND_KEY_V2,
        FILE_DOWNLOAD_URL,
        FILE_UPLOAD_URL,
        GET_COUNTRY,
        GET_DETAIL_VIDEO,
        GET_GROUP_DOCUMENT("?username=%s&groupId=%s&timestamp=%s&security=%s"),
        GET_LIST_GAME,
        GET_LIST_VIDEO_HOT,
        GET_PROFILE_V2,
        /**
         * Thirteen %s placeholders, so String.format needs thirteen arguments in exactly this
         * order.
         */
        GET_STRANGER_CONFIDE("?msisdn=%s&countryCode=%s&groupId=%s&revision=%s&status=%s&statusParam=%s&operatorName=%s"
                + "&density=%s&width=%s&vip=%s&timestamp=%s&security=%s&operator=%s"),
        GET_STRANGER_MUSIC("?msisdn=%s&countryCode=%s&groupId=%s&revision=%s&status=%s&statusParam=%s&operatorName=%s"
                + "&density=%s&width=%s&vip=%s&timestamp=%s&security=%s&operator=%s"),
        IMAGE_COVER_UPLOAD_URL,
        IMAGE_PROFILE_UPLOAD_URL,
        LOG_LISTEN_TOGETHER,
        POLL_CREATE,
        POLL_GET_DETAIL,
        POLL_GET_ITEM_DETAIL,
        POLL_VOTE,
        POST_STRANGER_CONFIDE,
        POST_STRANGER_MUSIC,
        UPLOAD_IMAGE_SOCIAL_ONMEDIA,
        UPLOAD_LOG_DEBUG;

        /** The query of a GET call whose arguments String.format puts in, in its callers' order. */
        private final String query;

        UrlType() {
            // A call without a query gets an empty one, so getPath returns the bare path.
            this("");
        }

        UrlType(String query) {
            this.query = query;
        }

        /** The call's path on the app's server. */
        public String getPath() {
            return "/ReengBackendBiz/" + name().toLowerCase(java.util.Locale.US) + query;
        }
    }
}
