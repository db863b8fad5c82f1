/*
 * Holds the sender number and body of one received SMS, queued through SmsReceiveQueue.
 */
package com.jalrolix.mocha.helper.invite;

public class SmsData {

    private String number;
    private String content;

    public SmsData(String number, String content) {
        this.content = content;
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public String getNumber() {
        return number;
    }
}
