/*
 * Holds an update-configuration record whose JSON keys are bound by Gson's SerializedName
 * annotations, with a plain getter and setter for each field. Every field is a String, including
 * the ones that read as flags, counts or times, so callers must parse them. Field initializers
 * supply defaults, and they survive for any key absent from the JSON when the object is created
 * through the no-argument constructor. The class is Serializable, so an instance can be written
 * with Java serialization.
 */
package com.jalrolix.mocha.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigUpdateModel implements Serializable {
    /**
     * Title and description default to empty. Every other field defaults to "-1", so a test for an
     * unset value must compare with "-1" rather than with empty, and a setter can still store
     * null.
     */
    @SerializedName("title")
    private String title = "";

    @SerializedName("description")
    protected String description = "";

    /**
     * The JSON key is isForceUpdate while the value is a String. Its default of "-1" is neither
     * "true" nor "false", so a parser must decide how to treat it.
     */
    @SerializedName("isForceUpdate")
    protected String isForceUpdate = "-1";

    @SerializedName("frequence")
    private String frequence = "-1";

    @SerializedName("dateGap")
    private String dateGap = "-1";

    @SerializedName("numberTimes")
    private String numberTimes = "-1";

    @SerializedName("linkDetail")
    private String linkDetail = "-1";

    @SerializedName("startTime")
    private String startTime = "-1";

    @SerializedName("endTime")
    private String endTime = "-1";

    @SerializedName("revision")
    private String revision = "-1";

    public String getDateGap() {
        return dateGap;
    }

    public void setDateGap(String dateGap) {
        this.dateGap = dateGap;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFrequence() {
        return frequence;
    }

    public void setFrequence(String frequence) {
        this.frequence = frequence;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getLinkDetail() {
        return linkDetail;
    }

    public void setLinkDetail(String linkDetail) {
        this.linkDetail = linkDetail;
    }

    public String getNumberTimes() {
        return numberTimes;
    }

    public void setNumberTimes(String numberTimes) {
        this.numberTimes = numberTimes;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
