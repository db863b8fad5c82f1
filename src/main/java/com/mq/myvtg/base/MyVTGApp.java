package com.mq.myvtg.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mq.myvtg.api.Client;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.Utils;

import java.util.Locale;

/**
 * The self-care app's Application: it keeps the chosen language ("en" or "ht") and applies it to
 * the app's and each screen's resources.
 */
public class MyVTGApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GAHelper.init(this);
        Client.getInstance().lang = Utils.getLanguage(this);
        updateResourceLocale(this);
    }

    /**
     * Saves the language and applies it to the app's resources; screens apply it with
     * updateResourceLocale.
     */
    public void changeLang(String lang) {
        Utils.saveLanguage(this, lang);
        Client.getInstance().lang = lang;
        updateResourceLocale(this);
    }

    @SuppressWarnings("deprecation")
    public void updateResourceLocale(Context con) {
        Locale locale = new Locale(Utils.getLanguage(this));
        Locale.setDefault(locale);
        Resources res = con.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
