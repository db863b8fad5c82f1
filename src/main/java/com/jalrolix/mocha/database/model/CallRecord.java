/*
 * Holds one call's network measures and call type and renders them as a single log line.
 */
package com.jalrolix.mocha.database.model;

public class CallRecord {
    private long bandwidth;
    private long uploadRate;
    private long downloadRate;
    private long lossRate;
    private int callType;

    public CallRecord() {
    }

    public CallRecord(long bandwidth, long uploadRate, long downloadRate, long lossRate, int callType) {
        this.bandwidth = bandwidth;
        this.uploadRate = uploadRate;
        this.downloadRate = downloadRate;
        this.lossRate = lossRate;
        this.callType = callType;
    }

    /** The call's stats as one log line: type, bandwidth, upload and download rates, loss. */
    public String toLogString() {
        // Values print raw, with no units or rounding: type 2, bandwidth 512, upload 100, download
        // 300 and loss 5 give {type:2,bw:512,up:100,down:300,loss:5}.
        return "{type:" + callType + ",bw:" + bandwidth + ",up:" + uploadRate + ",down:" + downloadRate + ",loss:"
                + lossRate + "}";
    }
}
