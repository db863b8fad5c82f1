/*
 * Holds one lucky-wheel mission: an int id and a set of texts, an image and links for showing it.
 * The mission is built either empty and filled through setters, or all at once from a JSON object.
 * Every text may be null, because the JSON constructor keeps absent keys as null.
 */
package com.jalrolix.mocha.database.model;

import org.json.JSONObject;
public class LuckyWheelMission {

    /**
     * Leaves missionId at 0 and every text null until the setters fill them in.
     */
    public LuckyWheelMission() {
    }

    /** Reads the mission from its JSON object; the keys are the field names in snake case. */
    public LuckyWheelMission(JSONObject json) {
        // optInt gives 0 when mission_id is absent or cannot be read as a number, so 0 also stands
        // for no id.
        missionId = json.optInt("mission_id");
        // The null fallback keeps an absent key as null rather than an empty string, so callers
        // can test each text with a plain null check.
        message = json.optString("message", null);
        // Read separately from message; nothing here picks which of the two is shown.
        expiredMessage = json.optString("expired_message", null);
        image = json.optString("image", null);
        title = json.optString("title", null);
        subtitle = json.optString("subtitle", null);
        cancelText = json.optString("cancel_text", null);
        buttonText = json.optString("button_text", null);
        extraText = json.optString("extra_text", null);
        description = json.optString("description", null);
        // deepLink, schemeLink and webLink are read independently, and nothing here picks which of
        // them a tap should use.
        deepLink = json.optString("deep_link", null);
        linkTitle = json.optString("link_title", null);
        schemeLink = json.optString("scheme_link", null);
        webLink = json.optString("web_link", null);
    }
    /**
     * The fields are declared after the constructors and none has an initialiser, so nothing
     * overwrites what the JSON constructor writes.
     */
    private int missionId;
    private String message;
    private String expiredMessage;
    private String image;
    private String title;
    private String subtitle;
    private String cancelText;
    private String buttonText;
    private String extraText;
    private String description;
    private String deepLink;
    private String linkTitle;
    private String schemeLink;
    private String webLink;

    /**
     * 0 for a mission built from JSON without a readable mission_id.
     */
    public int getMissionId() {
        return missionId;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExpiredMessage() {
        return expiredMessage;
    }

    public void setExpiredMessage(String expiredMessage) {
        this.expiredMessage = expiredMessage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getSchemeLink() {
        return schemeLink;
    }

    public void setSchemeLink(String schemeLink) {
        this.schemeLink = schemeLink;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }
}
