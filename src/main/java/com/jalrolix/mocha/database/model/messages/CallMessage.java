package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;

import java.util.ArrayList;
import java.util.Date;

import app.core.base.data.constant.MessageConstants.MessageType;

import org.jivesoftware.smack.model.CallData;
import org.jivesoftware.smack.w.x;

/**
 * Call record kept on top of ReengMessage. status, duration and video are this class's own fields
 * and are reached through the *2 accessors, apart from the matching values held by ReengMessage.
 */
public class CallMessage extends ReengMessage {
    private x.a_2 callState;
    private x.b_2 callResult;
    private String caller;
    private String callee;
    private ArrayList<org.jivesoftware.smack.model.a_2> callMembers;
    private String remoteSdp;
    private String localSdp;
    private String reason;
    private long ringTime;
    private long startTime;
    private long answerTime;
    private long endTime;
    private long duration;
    private String callMode;
    private long connectTime;
    private long hangupTime;
    private int retries;
    private String hangupReason;
    private boolean video;
    /**
     * Read and written only through setStatus2 and getStatus2.
     */
    private int status;
    private CallData callData;
    private int quality;

    /**
     * Leaves every call field at 0, false or null.
     */
    public CallMessage() {
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setRingTime(long ringTime) {
        this.ringTime = ringTime;
    }

    /**
     * Stores the caller's list as is, with no copy.
     */
    public void setCallMembers(ArrayList<org.jivesoftware.smack.model.a_2> callMembers) {
        this.callMembers = callMembers;
    }

    public void setStatus2(int status) {
        this.status = status;
    }

    public void setHangupReason(String hangupReason) {
        this.hangupReason = hangupReason;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public void setVideo2(boolean video) {
        this.video = video;
    }

    public void setCallResult(x.b_2 callResult) {
        this.callResult = callResult;
    }

    public void setLocalSdp(String localSdp) {
        this.localSdp = localSdp;
    }


    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDuration2(long duration) {
        this.duration = duration;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setHangupTime(long hangupTime) {
        this.hangupTime = hangupTime;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public String getRemoteSdp() {
        return remoteSdp;
    }

    public CallData getCallData() {
        return callData;
    }

    public x.a_2 getCallState() {
        return callState;
    }

    public String getCallMode() {
        return callMode;
    }

    public String getCallee() {
        return callee;
    }

    public String getCaller() {
        return caller;
    }

    public long getRingTime() {
        return ringTime;
    }

    public ArrayList<org.jivesoftware.smack.model.a_2> getCallMembers() {
        return callMembers;
    }

    public int getStatus2() {
        return status;
    }

    public String getHangupReason() {
        return hangupReason;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getQuality() {
        return quality;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public x.b_2 getCallResult() {
        return callResult;
    }

    public String getLocalSdp() {
        return localSdp;
    }

    public String getReason() {
        return reason;
    }

    public long getDuration2() {
        return duration;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getHangupTime() {
        return hangupTime;
    }

    public int getRetries() {
        return retries;
    }

    public boolean isVideo() {
        return video;
    }

    public void setRemoteSdp(String remoteSdp) {
        this.remoteSdp = remoteSdp;
    }

    public void setCallData(CallData callData) {
        this.callData = callData;
    }

    public void setCallState(x.a_2 callState) {
        this.callState = callState;
    }




    /**
     * The thread supplies the type and id. The time is set to now, and every call-specific field
     * is left at its default.
     */
    public CallMessage(String myJid, String jidNumber, ThreadMessage threadMessage){
        super(threadMessage.getThreadType(), MessageType.call);

        super.setThreadId(threadMessage.getId());
        super.setSender(myJid);
        super.setReceiver(jidNumber);
        super.setTime(new Date().getTime());
        super.setMessageType(MessageType.call);
    }

    public void setCallEnabled(boolean enabled) {
    }
}
