/*
 * Maps the server's list of applications and banners from JSON into public fields. Unknown keys
 * are skipped at each level, and App takes its name from ModelBase.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mq.myvtg.model.cache.ModelCacheExt;

import java.util.List;

/**
 * The apps offered to the subscriber and the banners above them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelAllApplications extends ModelCacheExt {
    /**
     * Uses the same AdsBanner type as ModelExperience3G4G; it stays null when the key is absent.
     */
    @JsonProperty("adBanner")
    public List<AdsBanner> adBanner;

    @JsonProperty("apps")
    public List<App> apps;

    /**
     * Inherits name from ModelBase, so the JSON "name" key fills it as well.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class App extends ModelBase {
        @JsonProperty("shortDes")
        public String shortDes;

        @JsonProperty("fullDes")
        public String fullDes;

        @JsonProperty("iconUrl")
        public String iconUrl;

        /**
         * The app's store link, ending in its package name (e.g. ...details?id=com.example.app).
         */
        @JsonProperty("androidLink")
        public String androidLink;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdsBanner {
        @JsonProperty("adImgUrl")
        public String adImgUrl;

        @JsonProperty("sourceLink")
        public String sourceLink;
    }
}
