package com.jalrolix.mocha.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The register offer that the server's config gives for the home menu: the dialog's title and
 * message, and the deeplink (with its service code) that registering opens.
 */
public class RegisterPopup implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("deeplink")
    private String deeplink;
    @SerializedName("serviceCode")
    private String serviceCode;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getServiceCode() {
        return serviceCode;
    }
}
