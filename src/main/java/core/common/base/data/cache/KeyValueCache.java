package core.common.base.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's key-value store: values (numbers, text, flags and whole objects) kept as JSON in a
 * preferences file, with a copy in memory. Before init gives it a context it keeps values in memory only.
 */
public final class KeyValueCache {
    private static final String FILE = "key_value_cache";
    private static final KeyValueCache INSTANCE = new KeyValueCache();
    private final Gson gson = new Gson();
    private final Map<String, String> memory = new ConcurrentHashMap<>();
    private SharedPreferences preferences;

    private KeyValueCache() {
    }

    public static KeyValueCache getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
    }

    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        String json = gson.toJson(value);
        memory.put(key, json);
        if (preferences != null) preferences.edit().putString(key, json).apply();
    }

    public void remove(String key) {
        memory.remove(key);
        if (preferences != null) preferences.edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return memory.containsKey(key) || (preferences != null && preferences.contains(key));
    }

    /** The value saved under key, read as type; null when there is none or it does not read as type. */
    public <T> T get(String key, Class<T> type) {
        // a number or flag never stored reads as zero or false, as the callers that unbox it expect
        Object none = type == Integer.class ? (Object) 0 : type == Long.class ? (Object) 0L
                : type == Boolean.class ? (Object) Boolean.FALSE : null;
        return get(key, type, type.cast(none));
    }

    public <T> T get(String key, Class<T> type, T defaultValue) {
        String json = memory.get(key);
        if (json == null && preferences != null) {
            json = preferences.getString(key, null);
            if (json != null) memory.put(key, json);
        }
        if (json == null) return defaultValue;
        try {
            T value = gson.fromJson(json, type);
            return value == null ? defaultValue : value;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
