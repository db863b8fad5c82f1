/*
 * A package or service held read-only, since it has no setters. The service screens pass its code
 * on as "DATA" to open its detail and its iconUrl as "KEY_ICON". The other fields give its name,
 * descriptions and description image URL.
 */
package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;

/** A self-care package or service, as the backend lists it. */
public class SCPackage implements Serializable {
    private String code;
    private String name;
    private String shortDes;
    private String fullDes;
    private String iconUrl;
    private String imgDesUrl;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getShortDes() {
        return shortDes;
    }

    public String getFullDes() {
        return fullDes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgDesUrl() {
        return imgDesUrl;
    }
}
