/*
 * Singleton that holds app settings from two sources: a ModelAppConfig kept in memory and in a
 * cache reached through a shared static Context, and Firebase Remote Config seeded with XML
 * defaults. setMainContext must be called before the cache is read or written and before
 * activateFetched. activateFetched casts that context to an Activity so the fetch listener is
 * bound to it. It reads the cache lifetime from the active remote values, fetches, and activates
 * the fetched values only on success. The function lookups parse a remote string as JSON into
 * FunctionConfig and return null or false when that string is null or empty.
 */
package com.mq.myvtg.config;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.mq.myvtg.R;
import com.mq.myvtg.model.FunctionConfig;
import com.mq.myvtg.model.ModelAppConfig;
import com.mq.myvtg.util.LogUtil;

public class ConfigManager {
    private static final String TAG = ConfigManager.class.getSimpleName();
    private ModelAppConfig modelAppConfig;
    /**
     * Built when the class is first loaded, so the Firebase setup in the constructor runs at that
     * moment.
     */
    private static final ConfigManager ourInstance = new ConfigManager();
    /**
     * Starting value only; activateFetched replaces it with the remote "cache_expiration" value
     * before every fetch.
     */
    private long cacheExpiration = 86400000;
    private Gson gson = new Gson();

    //<editor-fold desc="## FIREBASE CONFIGURATION">
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static final String CACHE_EXPIRATION_CONFIG_KEY = "cache_expiration";

    //</editor-fold>
    private static Context mainContext;

    /**
     * Defaults from the XML resource are applied so getters return values even before any fetch
     * has been activated.
     */
    private ConfigManager() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.default_setting);
    }

    public static ConfigManager getInstance() {
        return ourInstance;
    }

    //<editor-fold desc="## ModelAppConfig">
    public void saveModelAppConfig(ModelAppConfig modelAppConfig1) {
        // Null is ignored and leaves both the cache and the in-memory copy unchanged; otherwise
        // the cache is written through mainContext before the field is replaced.
        if (modelAppConfig1 == null) return;
        modelAppConfig1.saveModelToCache(mainContext, ModelAppConfig.class);
        modelAppConfig = modelAppConfig1;
    }

    public ModelAppConfig getModelAppConfig() {
        // Loaded from the cache on first read only; if the cache yields null, every later call
        // tries the load again.
        if (modelAppConfig == null){
            modelAppConfig = (ModelAppConfig) ModelAppConfig.loadModelFromCache(mainContext, ModelAppConfig.class);
        }
        return modelAppConfig;
    }
    //</editor-fold>


    //<editor-fold desc="## cacheExpiration">

    public long getCacheExpiration() {
        return cacheExpiration;
    }

    public void setCacheExpiration(long cacheExpiration) {
        this.cacheExpiration = cacheExpiration;
    }
    //</editor-fold>

    //<editor-fold desc="### mainContext">
    public void setMainContext(Context context) {
        // Stored in a static field; activateFetched casts it to Activity, so a non-Activity
        // context there fails with ClassCastException.
        mainContext = context;
    }

    /**
     * Static, so the held context can be dropped without the instance; afterwards cache access has
     * no context and activateFetched throws.
     */
    public static void removeContext() {
        mainContext = null;
    }

    public Context getMainContext() {
        return mainContext;
    }

    //</editor-fold>


    //<editor-fold desc="## FIREBASE CONFIGURATION">

    /**
     * Active Firebase's configuration
     * */
    public void activateFetched() throws Exception {
        // Checked first because the context is needed below for the Activity cast of the fetch
        // listener's owner.
        if (mainContext == null) {
            LogUtil.d(TAG, "activateFetched(): mainContext must be set");
            throw new Exception("mainContext must be set");
        }
        // The currently active remote value wins over the value set through setCacheExpiration.
        cacheExpiration = mFirebaseRemoteConfig.getLong(CACHE_EXPIRATION_CONFIG_KEY);
        // If developer mode is enabled reduce cacheExpiration to 0 so that each fetch goes to the
        // server.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener((Activity)mainContext, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On failure nothing is activated, so the previously active values, or the
                        // XML defaults, stay in effect.
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        } else {
                            LogUtil.d(TAG, "Fetch Faild.");
                        }
                    }
                });
    }

    public FirebaseRemoteConfig getmFirebaseRemoteConfig(){
        return mFirebaseRemoteConfig;
    }

    /**
     * Any number other than 4 returns null without reading remote config; a malformed JSON value
     * lets Gson's JsonSyntaxException propagate.
     */
    public FunctionConfig getFunctionConfig(int function) {
        FunctionConfig functionConfig = null;

        // Only function 4 has a remote config entry
        switch (function) {
            case 4: {
                String functionStr = mFirebaseRemoteConfig.getString("func_04");
                if (functionStr != null && !functionStr.isEmpty()) {
                    functionConfig = gson.fromJson(functionStr, FunctionConfig.class);
                }
                break;
            }
            default:
                break;
        }

        return functionConfig;
    }

    /**
     * Same parsing as the int overload, but the caller's string is used directly as the remote
     * key.
     */
    public FunctionConfig getFunctionConfig(String function) {
        FunctionConfig functionConfig = null;
        String functionStr = mFirebaseRemoteConfig.getString(function);
        if (functionStr != null && !functionStr.isEmpty()) {
            functionConfig = gson.fromJson(functionStr, FunctionConfig.class);
        }
        return functionConfig;
    }

    /**
     * True only when the name is non-empty, its remote value parses to a FunctionConfig, and that
     * config's enable flag is set; an empty value or enable false gives false.
     */
    public boolean isFunctionEnable(String functionName) {
        boolean isEnable = false;
        if (functionName != null && !functionName.isEmpty()) {
            FunctionConfig functionConfig = null;
            String functionStr = mFirebaseRemoteConfig.getString(functionName);
            if (functionStr != null && !functionStr.isEmpty()) {
                functionConfig = gson.fromJson(functionStr, FunctionConfig.class);
            }

            if (functionConfig != null && functionConfig.enable) {
                isEnable = true;
            }
        }

        return isEnable;
    }
    //</editor-fold>

}
