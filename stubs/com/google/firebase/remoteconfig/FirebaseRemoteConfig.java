// Stand-in for Firebase Remote Config (not served by Maven Central): local defaults, no Firebase server.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    private synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
    }

    /** Defaults from an XML resource: defaultsMap / entry / key, value. */
    public synchronized void setDefaults(int resourceId) {
        Context context = application();
        if (context == null) return;
        Map<String, Object> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (ev == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key.trim(), value == null ? "" : value.trim());
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return;
        }
        setDefaults(values);
    }

    /** There is no remote server here: a fetch succeeds with no new values. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Unlike Firebase, which downloads values from its server, nothing is ever put into
        // fetched here, so activateFetched always returns false and only defaults and served
        // values are read.
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; false when nothing was fetched. */
    public synchronized boolean activateFetched() {
        if (fetched.isEmpty()) return false;
        active.putAll(fetched);
        fetched.clear();
        return true;
    }

    private synchronized String value(String key) {
        String v = active.get(key);
        if (v == null) v = defaults.get(key);
        // Unlike Firebase, which falls back straight to the static default, a key with neither an
        // active nor a default value may still get a value from served.
        return v != null ? v : served(key);
    }

    /**
     * What the app's Firebase project gives where the app sets no default: the help link
     * (link_guide) is the guides page of the messenger's server (its "mocha.server" setting).
     */
    private static String served(String key) {
        String server = System.getProperty("mocha.server");
        return "link_guide".equals(key) && server != null ? server + "/guides" : null;
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? DEFAULT_VALUE_FOR_STRING : v;
    }

    public long getLong(String key) {
        String v = value(key);
        if (v == null) return DEFAULT_VALUE_FOR_LONG;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
