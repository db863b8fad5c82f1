package com.mq.myvtg.model;

import com.mq.myvtg.model.cache.ModelCacheExt;

import java.util.List;
import java.util.Map;

/**
 * The app's remote config: the functions of the home screen and the images of empty pages
 * (read with Gson).
 */
public class ModelAppConfig extends ModelCacheExt {
    public List<FunctItem> home;
    /**
     * Image URL of a screen's empty page, per screen key and language.
     */
    public Map<String, Map<String, String>> emptyPage;

    public String getEmptyPageLink(String key, String lang) {
        if (emptyPage == null || emptyPage.get(key) == null) {
            return null;
        }
        return emptyPage.get(key).get(lang);
    }

    /**
     * A home function: functType 0 opens a screen of the app (uri.functionName), 2 a service
     * (uri.serviceCode); isActive 0 is off, 1 only for prepaid, 2 only for postpaid, 3 for all.
     */
    public static class FunctItem {
        public int functType;
        public int isActive;
        public String normalIconUrl;
        public String enMsg;
        public String localMsg;
        public Uri uri;

        public String getTitile(String lang) {
            return "en".equalsIgnoreCase(lang) ? enMsg : localMsg;
        }
    }

    public static class Uri {
        public String functionName;
        public String serviceCode;
    }
}
