package com.jalrolix.mocha.module.security.data;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;

/**
 * The security tab's data and settings, fetched at most once a day: the fetch time is kept under
 * PREF_LAST_TIME_GET_SECURITY_DATA, which the chat list reads before asking again. The security
 * service itself is not part of this build, so a fetch brings nothing more than that time.
 */
public class SecurityDataManager {
    private static SecurityDataManager instance;

    /** Told when a load is done. */
    public interface LoadListener {
        void onLoaded();
    }

    public static synchronized SecurityDataManager getInstance() {
        if (instance == null) {
            instance = new SecurityDataManager();
        }
        return instance;
    }

    public void loadData(LoadListener listener) {
        ApplicationController app = ApplicationController.getInstance();
        if (app != null) {
            SharedPrefs.getInstance(app).putLong("PREF_LAST_TIME_GET_SECURITY_DATA", System.currentTimeMillis());
        }
        if (listener != null) listener.onLoaded();
    }

    public void loadConfig(LoadListener listener) {
        if (listener != null) listener.onLoaded();
    }
}
