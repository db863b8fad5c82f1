package lib.core.base.di;

import android.content.Context;

import com.jalrolix.mocha.helper.DeviceUtils;

import core.common.base.data.cache.KeyValueCache;

/**
 * What the app's object graph is built from: the application, and the app-wide stores that must
 * know it before anything reads them.
 */
public class AppInitializer {
    private final Context application;

    public AppInitializer(Context application) {
        this.application = application.getApplicationContext() != null ? application.getApplicationContext() : application;
        KeyValueCache.init(this.application);
        DeviceUtils.init(this.application);
    }

    public Context getApplication() {
        return application;
    }
}
