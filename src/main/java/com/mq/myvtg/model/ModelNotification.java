/*
 * Jackson mapping of one notification: title, body, insert, start and end times kept as strings,
 * status fields and an int read flag. It has no ignoreUnknown annotation, so handling of extra
 * JSON keys depends on the mapper's settings.
 */
package com.mq.myvtg.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ModelNotification {
    @JsonProperty("notificationId")
    public int notificationId;

    @JsonProperty("title")
    public String title;

    @JsonProperty("bodyContent")
    public String bodyContent;

    @JsonProperty("instertTime")
    public String instertTime;

    @JsonProperty("startTime")
    public String startTime;

    @JsonProperty("endTime")
    public String endTime;

    @JsonProperty("status")
    public String status;

    @JsonProperty("testStatus")
    public String testStatus;

    @JsonProperty("listTesPhone")
    public String listTesPhone;

    @JsonProperty("isRead")
    public int isRead;

    @JsonProperty("message")
    public String message;
}
