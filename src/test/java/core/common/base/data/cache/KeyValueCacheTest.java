/*
 * Checks the key-value cache kept in the "key_value_cache" shared preferences. Objects are stored
 * as JSON strings built from their fields and read back into a given class. Missing, unparseable
 * or removed values give the supplied default. Without a default they give false for Boolean and
 * null for String.
 */
package core.common.base.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyValueCacheTest {

    /**
     * Plain fields with no accessors; the stored JSON at 95 shows them written by field name in
     * declaration order.
     */
    static class Tabs {
        List<String> names;
        long time;
    }

    @Test
    public void valuesAndObjectsAreKeptAsJsonInThePreferences() {
        KeyValueCache.init(RuntimeEnvironment.getApplication());
        KeyValueCache cache = KeyValueCache.getInstance();
        Tabs tabs = new Tabs();
        tabs.names = Arrays.asList("home", "chat");
        tabs.time = 42L;
        cache.put("PREF_DATA_TAB_HOME_NEW", tabs);
        cache.put("PREF_COUNT_SHOW_DIALOG_WEB", 3);

        // Reads the raw preference so that the stored JSON form is checked, not only the round
        // trip.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("key_value_cache", Context.MODE_PRIVATE)
                .getString("PREF_DATA_TAB_HOME_NEW", null);
        assertEquals("{\"names\":[\"home\",\"chat\"],\"time\":42}", stored);
        Tabs read = cache.get("PREF_DATA_TAB_HOME_NEW", Tabs.class);
        assertEquals(tabs.names, read.names);
        assertEquals(3, (int) cache.get("PREF_COUNT_SHOW_DIALOG_WEB", Integer.class, 0));
    }

    @Test
    public void missingOrUnreadableValuesGiveTheDefault() {
        KeyValueCache cache = KeyValueCache.getInstance();
        assertEquals(0L, (long) cache.get("PREF_LAST_TIME_SHOW_DIALOG_WEB", Long.class, 0L));
        cache.put("key_understand_permission", "not a flag");
        // "not a flag" cannot be read as a Boolean, so the default comes back.
        assertEquals(Boolean.FALSE, cache.get("key_understand_permission", Boolean.class, Boolean.FALSE));
        // Putting null removes the key, as contains confirms on the next line.
        cache.put("key_understand_permission", null);
        assertFalse(cache.contains("key_understand_permission"));
        // With no default given, a missing key reads as Boolean.FALSE for Boolean but as null for
        // String.
        assertEquals(Boolean.FALSE, cache.get("key_understand_permission", Boolean.class));
        assertNull(cache.get("key_understand_permission", String.class));
    }
}
