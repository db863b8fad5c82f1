/*
 * Persists a subclass to SharePref as Jackson JSON under the key from getKey, and reads it back by
 * an explicit key and class. saveToCache logs and drops failures; loadFromCache returns null on a
 * missing entry or a parse error.
 */
package com.mq.myvtg.model.cache;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.SharePref;

/**
 * A model kept between runs as JSON under the key that the subclass gives.
 */
public abstract class ModelCache {
    /**
     * Shared mapper; turning off FAIL_ON_UNKNOWN_PROPERTIES lets stored JSON with extra fields
     * still load.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    protected abstract String getKey();

    public void saveToCache(Context con) {
        try {
            SharePref.putString(con, getKey(), MAPPER.writeValueAsString(this));
        } catch (Exception e) {
            LogUtil.e("ModelCache", e);
        }
    }

    public static ModelCache loadFromCache(Context con, String key, Class<? extends ModelCache> cls) {
        String json = SharePref.getString(con, key, null);
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
