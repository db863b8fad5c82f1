/*
 * Represents one call as a chat message and builds the XMPP call stanza for it. A caller creates
 * it, fills call state, parties, session, call data, ICE servers and settings through setters,
 * then calls toPacket. toPacket copies a subset of those fields into a CallRtcPacket addressed to
 * the receiver at the XMPP domain. Timing, SDP strings, reason and quality fields are held for
 * local use and are not put into the packet. Restart and timeout settings arrive as text and are
 * turned into numbers by parseNumber, so bad or missing values become 0.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;

import java.util.ArrayList;
import java.util.Date;

import app.core.base.data.constant.MessageConstants.MessageType;

import org.jivesoftware.smack.model.CallData;
import org.jivesoftware.smack.w.CallRtcPacket;
import org.jivesoftware.smack.w.MessagePacket;

import core.framework.base.xmpp.connection.XmppConnection;

public class CallMessage extends ReengMessage implements XmppConnection.CallPacket {
    /**
     * Call status sent in the stanza; toPacket copies it as the packet status.
     */
    private CallRtcPacket.Status callState;
    private CallRtcPacket.CallResult callResult;
    private String caller;
    private String callee;
    /**
     * ICE servers as objects; this list is kept apart from the iceServers JSON string, which is
     * what toPacket sends.
     */
    private ArrayList<org.jivesoftware.smack.model.IceServer> callMembers;
    private String remoteSdp;
    private String localSdp;
    private String reason;
    private long ringTime;
    private long startTime;
    private long answerTime;
    private long endTime;
    /**
     * Kept apart from ReengMessage's own duration; use getDuration2 and setDuration2 for it.
     */
    private long duration;
    private String callMode;
    private long connectTime;
    private long hangupTime;
    private int retries;
    private String hangupReason;
    private boolean video;
    /**
     * Read and written only through getStatus2 and setStatus2, which keeps it apart from the
     * status held by ReengMessage through setStatus.
     */
    private int status;
    private CallData callData;
    private int quality;

    /**
     * Sets none of the thread, sender, receiver or time values that the thread constructor
     * assigns, so callers must set them before toPacket reads the receiver and time.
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

    public void setCallMembers(ArrayList<org.jivesoftware.smack.model.IceServer> callMembers) {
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

    public void setCallResult(CallRtcPacket.CallResult callResult) {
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

    public CallRtcPacket.Status getCallState() {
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

    public ArrayList<org.jivesoftware.smack.model.IceServer> getCallMembers() {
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

    public CallRtcPacket.CallResult getCallResult() {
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

    public void setCallState(CallRtcPacket.Status callState) {
        this.callState = callState;
    }




    /**
     * Puts the message in threadMessage's thread, so threadMessage must be non-null. It stamps the
     * current time in milliseconds and marks the message as a call. No packet id is generated
     * here, so toPacket sends whatever id has been set on the message since.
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

    /**
     * The session, connect time, ICE server JSON, resend flag and network info are sent by
     * toPacket. The fields from enableRestartIce on hold restart and bandwidth settings parsed
     * from text and are not put into the packet one by one; settingXml is what carries settings
     * there.
     */
    private String callSession;
    private long timeConnect;
    private String iceServers;
    private boolean resendStatus;
    private String networkInfo;
    private String settingXml;
    private boolean enableRestartIce;
    private int iceTimeout;
    private long restartIceDelay;
    private long restartIcePeriod;
    private int restartIceLoop;
    private long zeroBwEndCall;
    private long network2FailedTime;
    private long timeDisconnectToReconnect;
    private long timeRestartBw;
    private long delayRestartOnFailed;
    private String bundlePolicy;
    private String rtcpMuxPolicy;
    private String iceTransportsType;

    public String getCallSession() {
        return callSession;
    }

    /**
     * Sent as the packet session in toPacket.
     */
    public void setCallSession(String callSession) {
        this.callSession = callSession;
    }

    public long getTimeConnect() {
        return timeConnect;
    }

    public void setTimeConnect(long timeConnect) {
        this.timeConnect = timeConnect;
    }

    /** The ICE servers as JSON. */
    public String getIceServers() {
        return iceServers;
    }

    public void setIceServers(String iceServers) {
        this.iceServers = iceServers;
    }

    public boolean isResendStatus() {
        return resendStatus;
    }

    public void setResendStatus(boolean resendStatus) {
        this.resendStatus = resendStatus;
    }

    public String getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(String networkInfo) {
        this.networkInfo = networkInfo;
    }

    /** The caller's restart settings as a setting element. */
    public String getSettingXml() {
        return settingXml;
    }

    public void setSettingXml(String settingXml) {
        this.settingXml = settingXml;
    }

    public boolean isEnableRestartIce() {
        return enableRestartIce;
    }

    public void setEnableRestartIce(String value) {
        // Only "1" or "true" in any letter case turn this on: "TRUE" gives true, while "yes", "0",
        // "" and null all give false.
        this.enableRestartIce = "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public int getIceTimeout() {
        return iceTimeout;
    }

    /**
     * The parsed long is cast to int, so "3000" becomes 3000, but a value above Integer.MAX_VALUE
     * wraps around instead of failing.
     */
    public void setIceTimeout(String value) {
        this.iceTimeout = (int) parseNumber(value);
    }

    public long getRestartIceDelay() {
        return restartIceDelay;
    }

    /**
     * Like the other text-taking setters below, a null, blank or malformed value is stored as 0
     * rather than rejected.
     */
    public void setRestartIceDelay(String value) {
        this.restartIceDelay = parseNumber(value);
    }

    public long getRestartIcePeriod() {
        return restartIcePeriod;
    }

    public void setRestartIcePeriod(String value) {
        this.restartIcePeriod = parseNumber(value);
    }

    public int getRestartIceLoop() {
        return restartIceLoop;
    }

    public void setRestartIceLoop(String value) {
        // Cast to int after parsing, as with setIceTimeout.
        this.restartIceLoop = (int) parseNumber(value);
    }

    public long getZeroBwEndCall() {
        return zeroBwEndCall;
    }

    public void setZeroBwEndCall(String value) {
        this.zeroBwEndCall = parseNumber(value);
    }

    public long getNetwork2FailedTime() {
        return network2FailedTime;
    }

    public void setNetwork2FailedTime(String value) {
        this.network2FailedTime = parseNumber(value);
    }

    public long getTimeDisconnectToReconnect() {
        return timeDisconnectToReconnect;
    }

    public void setTimeDisconnectToReconnect(String value) {
        this.timeDisconnectToReconnect = parseNumber(value);
    }

    public long getTimeRestartBw() {
        return timeRestartBw;
    }

    public void setTimeRestartBw(String value) {
        this.timeRestartBw = parseNumber(value);
    }

    public long getDelayRestartOnFailed() {
        return delayRestartOnFailed;
    }

    public void setDelayRestartOnFailed(String value) {
        this.delayRestartOnFailed = parseNumber(value);
    }

    public String getBundlePolicy() {
        // The bundle, RTCP mux and ICE transport policies are stored as the text given, with no
        // parsing or checking.
        return bundlePolicy;
    }

    public void setBundlePolicy(String bundlePolicy) {
        this.bundlePolicy = bundlePolicy;
    }

    public String getRtcpMuxPolicy() {
        return rtcpMuxPolicy;
    }

    public void setRtcpMuxPolicy(String rtcpMuxPolicy) {
        this.rtcpMuxPolicy = rtcpMuxPolicy;
    }

    public String getIceTransportsType() {
        return iceTransportsType;
    }

    public void setIceTransportsType(String iceTransportsType) {
        this.iceTransportsType = iceTransportsType;
    }

    /** The call stanza of this message: status, numbers, session, call data, ICE servers, settings. */
    @Override
    public MessagePacket toPacket() {
        // The recipient is built by appending "@" and XmppConnection.DOMAIN to the receiver, so a
        // receiver of 0912 becomes 0912@ followed by that domain.
        CallRtcPacket packet = new CallRtcPacket();
        packet.setPacketId(getPacketId());
        packet.setTo(getReceiver() + "@" + XmppConnection.DOMAIN);
        packet.setStatus(callState);
        packet.setCaller(caller);
        packet.setOriginalCallee(callee);
        packet.setSession(callSession);
        packet.setCallData(callData);
        // The data kind is set only when call data exists. A type of exactly "sdp" gives "sdp",
        // and any other type, including null, gives "candidate".
        if (callData != null) {
            packet.setDataKind("sdp".equals(callData.getType()) ? "sdp" : "candidate");
        }
        packet.setIceServers(iceServers);
        packet.settingXml(settingXml);
        packet.setTime(getTime());
        // timeconnect is added only for a positive connect time, and resend only when resendStatus
        // is true; networkinfo is added every time, whatever its value.
        if (timeConnect > 0) packet.put("timeconnect", String.valueOf(timeConnect));
        packet.put("networkinfo", networkInfo);
        if (resendStatus) packet.put("resend", "1");
        return packet;
    }

    /** A number sent as text; 0 when it is missing or not a number. */
    private static long parseNumber(String value) {
        // Trims before parsing, so " 15 " gives 15, while "1.5" or "15ms" throw
        // NumberFormatException and give 0.
        if (value == null) return 0;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
