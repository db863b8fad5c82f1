/*
 * Holds the upload record for one image message: original and new paths, the server response,
 * upload time, ratio and digit; only messageId can change after construction.
 */
package com.jalrolix.mocha.database.model.messages;

public class MessageImage {
    private long messageId;
    private String pathOri;
    private String pathNew;
    private String dataResponse;
    private long timeUpload;
    private String digit;
    private String ratio;

    /**
     * Leaves messageId at 0 until setMessageId is called; here timeUpload comes before ratio.
     */
    public MessageImage(String pathOri, String pathNew, String dataResponse, long timeUpload, String ratio, String digit) {
        this.pathOri = pathOri;
        this.pathNew = pathNew;
        this.dataResponse = dataResponse;
        this.timeUpload = timeUpload;
        this.ratio = ratio;
        this.digit = digit;
    }

    /**
     * Here ratio comes before timeUpload, the reverse of the first constructor. Since ratio is a
     * String and timeUpload a long, mixing them up won't compile, but the three leading strings
     * can be swapped unnoticed.
     */
    public MessageImage(long messageId, String pathOri, String pathNew, String dataResponse, String ratio, long timeUpload, String digit) {
        this.messageId = messageId;
        this.pathOri = pathOri;
        this.pathNew = pathNew;
        this.dataResponse = dataResponse;
        this.timeUpload = timeUpload;
        this.ratio = ratio;
        this.digit = digit;
    }

    public String getDataResponse() {
        return dataResponse;
    }

    public String getDigit() {
        return digit;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getPathNew() {
        return pathNew;
    }

    public String getPathOri() {
        return pathOri;
    }

    public String getRatio() {
        return ratio;
    }

    public long getTimeUpload() {
        return timeUpload;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        // Prints digit without quotes, unlike the other text fields.
        return "MessageImageDB{" +
                "id=" + messageId +
                ", pathOri='" + pathOri + '\'' +
                ", pathNew='" + pathNew + '\'' +
                ", dataResponse='" + dataResponse + '\'' +
                ", timeUpload=" + timeUpload +
                ", digit=" + digit +
                ", ratio='" + ratio + '\'' +
                '}';
    }
}
