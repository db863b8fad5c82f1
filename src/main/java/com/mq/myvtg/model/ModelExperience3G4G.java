/*
 * Maps the 3G/4G trial screen from JSON: a list of links, each with text, icon and target, plus
 * banners that reuse ModelAllApplications.AdsBanner.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Links to try the 3G/4G network with, and banners.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelExperience3G4G {
    @JsonProperty("links")
    public List<Link> links;

    @JsonProperty("adBanner")
    public List<ModelAllApplications.AdsBanner> adBanner;

    /**
     * Has its own ignoreUnknown setting, because the annotation on the outer class does not reach
     * nested types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Link {
        @JsonProperty("name")
        public String name;

        @JsonProperty("shortDes")
        public String shortDes;

        @JsonProperty("iconUrl")
        public String iconUrl;

        @JsonProperty("sourceLink")
        public String sourceLink;
    }
}
