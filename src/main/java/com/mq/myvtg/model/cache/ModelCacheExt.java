package com.mq.myvtg.model.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.SharePref;

/**
 * A screen's data kept between runs, stored as JSON under its class name.
 */
public class ModelCacheExt {
    private static final String PREFIX = "KEY_CACHE_";
    private static final Gson GSON = new Gson();
    /**
     * The language the cached data was loaded in.
     */
    public String language;

    /**
     * The cache holds data in this language.
     */
    public boolean isCacheValid(String lang) {
        return language != null && language.equals(lang);
    }

    private static String key(Class<?> cls) {
        return PREFIX + cls.getName();
    }

    public void saveModelToCache(Context con, Class<? extends ModelCacheExt> cls) {
        if (con != null) {
            SharePref.putString(con, key(cls), GSON.toJson(this));
        }
    }

    public void saveToCache(Context con) {
        saveModelToCache(con, getClass());
    }

    /**
     * The cached model, or null when there is none or it can't be read.
     */
    public static ModelCacheExt loadModelFromCache(Context con, Class<? extends ModelCacheExt> cls) {
        if (con == null) {
            return null;
        }
        String json = SharePref.getString(con, key(cls), null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            LogUtil.e("ModelCacheExt", e);
            return null;
        }
    }

    public static void clearCache(Context con, Class<? extends ModelCacheExt> cls) {
        SharePref.remove(con, key(cls));
    }
}
