// Stand-in for Firebase Remote Config (not served): values come from the defaults XML given to setDefaults; with no config server, fetch brings nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Reads a defaults map (entry/key/value elements) from the app's XML resources.
     */
    public void setDefaults(int xmlResId) {
        Context con = application();
        if (con == null) {
            return;
        }
        try (XmlResourceParser p = con.getResources().getXml(xmlResId)) {
            String tag = null, key = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = p.getName();
                } else if (ev == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = p.getText().trim();
                } else if (ev == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    values.put(key, p.getText().trim());
                } else if (ev == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad defaults xml", e);
        }
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /**
     * Nothing was fetched, so the values stay.
     */
    public boolean activateFetched() {
        return false;
    }
}
