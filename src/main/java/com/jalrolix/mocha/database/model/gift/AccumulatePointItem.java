/*
 * Holds one reward or mission entry as Gson fills it from JSON, plus a few values the app sets on
 * it afterwards. Most fields map to JSON keys through @SerializedName. The rest are read by their
 * field names and have setters, so callers can fill giftType, quantity, bonus and balance once
 * parsing is done. Getters return stored values unchanged, and toString prints most fields on one
 * line for logging.
 */
package com.jalrolix.mocha.database.model.gift;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccumulatePointItem implements Serializable {
    @SerializedName("id")
    private long pointId;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("point_desc")
    private String description;
    @SerializedName("label")
    private String label;
    @SerializedName("deep_link")
    private String deepLink;
    @SerializedName("point")
    private String point;
    @SerializedName("icon")
    private String icon;
    @SerializedName("created_date")
    private String createdDate;
    /**
     * Starts empty, so when Gson builds the object through the default constructor and this key is
     * absent, the getter returns an empty string rather than null; appId and missionType below
     * work the same way.
     */
    @SerializedName("missionStatus")
    private String missionStatus = "";
    @SerializedName("appId")
    private String appId = "";
    @SerializedName("missionType")
    private String missionType = "";
    @SerializedName("unit")
    private String unit;
    private int giftType;
    private int quantity;
    private int bonus;
    private String balance;
    /**
     * 1 when the user types the number of points to exchange.
     */
    @SerializedName("input_type")
    private int inputType;

    public enum MissionStep {INSTALLED, REGISTER, CONFIRM}

    public String getAppId() {
        return appId;
    }

    public String getBalance() {
        return balance;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDescription() {
        return description;
    }

    public int getInputType() {
        return inputType;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getIcon() {
        return icon;
    }

    public long getPointId() {
        return pointId;
    }

    public int getBonus() {
        return bonus;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getLabel() {
        return label;
    }

    public String getMissionStatus() {
        return missionStatus;
    }

    public String getMissionType() {
        return missionType;
    }

    /**
     * Points arrive and are kept as text, not as a number, so callers must parse the value before
     * doing arithmetic with it.
     */
    public String getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMissionStatus(String missionStatus) {
        this.missionStatus = missionStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The text covers every field except unit, quantity, bonus and inputType.
        return "AccumulatePointItem: "
                + " id: " + pointId
                + " type: " + type
                + " title: " + title
                + " desc: " + description
                + " labelButton: " + label
                + " deepLink: " + deepLink
                + " point: " + point
                + " icon: " + icon
                + " created_date: " + createdDate
                + " missionStatus: " + missionStatus
                + " appId: " + appId
                + " missionType: " + missionType
                + " giftType: " + giftType
                + " balance: " + balance;
    }

}
