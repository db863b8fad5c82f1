// Stand-in for the chat library's obfuscated call stanza (app-to-app call signalling), written from its callers.
package org.jivesoftware.smack.w;

import org.jivesoftware.smack.model.CallData;

/**
 * A call stanza (subtype call_rtc_2): the call status, caller and callee, the session, one piece of
 * call data (sdp or candidate), the ICE servers (JSON) and the restart settings of the caller.
 */
public class CallRtcPacket extends MessagePacket {
    public enum Status {
        invite, ringing, connecting, connected, reconnect, timeConnect, timeOut, disconnect, failed, close, endCall,
        busyCall, lastSeen102, notSupport, restartICE, restartSuccess, videoEnable, videoDisable
    }

    public enum CallResult {
    }

    private String strangerName;
    private String strangerAvatar;
    private String marker;
    private Status callType;
    private CallData callData;
    private String session;
    private String caller;
    private String callee;
    private String sender;
    private String senderName;
    private String senderAvatar;
    private int sticky;
    private String iceServers;
    private boolean silent;
    private boolean video;
    private boolean turnOffVideo;
    private String dataKind;
    private final java.util.HashMap<String, String> settings = new java.util.HashMap<>();
    private final java.util.LinkedHashMap<String, String> extras = new java.util.LinkedHashMap<>();

    /** Adds another child element (connect time, network info, resend and audio-only flags). */
    public void put(String name, String value) {
        if (value != null) extras.put(name, value);
    }

    public String get(String name) {
        return extras.get(name);
    }

    public CallRtcPacket() {
        setSubType(MessagePacket.SubType.call_rtc_2);
    }

    /** The stranger's name, when the call comes from a stranger room. */
    public String getStrangerName() {
        return strangerName;
    }

    private String strangerSource;

    /** The stranger room that the call comes from (none for a call between friends). */
    @Override
    public String getToOrStrangerSource() {
        return strangerSource;
    }

    /** "end" when the call ended before this side got it. */
    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getBundlePolicy() {
        return settings.get("bundlePolicy");
    }

    public CallData getCallData() {
        return callData;
    }

    public void setCallData(CallData callData) {
        this.callData = callData;
    }

    public Status getStatus() {
        return callType;
    }

    public void setStatus(Status callType) {
        this.callType = callType;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /** The callee. */
    public String getCallee() {
        return callee;
    }

    /** The caller. */
    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getDelayRestartOnFailed() {
        return settings.get("delayRestartOnFailed");
    }

    public String getIceServers() {
        return iceServers;
    }

    public void setIceServers(String iceServers) {
        this.iceServers = iceServers;
    }

    public String getIceTimeout() {
        return settings.get("iceTimeout");
    }

    public String getIceTransportsType() {
        return settings.get("iceTransportsType");
    }

    public String getNetwork2failedTime() {
        return settings.get("network2failedTime");
    }

    public String getRestartICEDelay() {
        return settings.get("restartICEDelay");
    }

    public String getRestartICELoop() {
        return settings.get("restartICELoop");
    }

    public int getSticky() {
        return sticky;
    }

    public String getRestartICEPeriod() {
        return settings.get("restartICEPeriod");
    }

    public String getRtcpMuxPolicy() {
        return settings.get("rtcpMuxPolicy");
    }

    public String getStrangerAvatar() {
        return strangerAvatar;
    }

    public String getTimeRestartBw() {
        return settings.get("timeRestartBw");
    }

    public String getTimedis2recon() {
        return settings.get("timedis2recon");
    }

    public String getZeroBwEndCall() {
        return settings.get("zeroBwEndCall");
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getRestartICE() {
        return settings.get("restartICE");
    }

    public boolean isTurnOffVideo() {
        return turnOffVideo;
    }

    public void setTurnOffVideo(boolean turnOffVideo) {
        this.turnOffVideo = turnOffVideo;
    }

    /** A candidate to remove. */
    public boolean isRemoveCandidate() {
        return "remove".equals(dataKind);
    }

    /** Call data of the call: the caller's sdp (an invite) or the callee's answer. */
    public boolean isSdp() {
        return "sdp".equals(dataKind);
    }

    /** A candidate to add. */
    public boolean isAddCandidate() {
        return "candidate".equals(dataKind);
    }

    public void setDataKind(String dataKind) {
        this.dataKind = dataKind;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /** Sets the callee (the original form of the number). */
    public void setOriginalCallee(String value) {
        this.callee = value;
    }

    /** Sets the caller (the original form of the number). */
    public void setOriginalCaller(String value) {
        this.caller = value;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    /** Reads the restart settings from a &lt;setting .../&gt; element as the caller builds it. */
    public void settingXml(String xml) {
        if (xml == null) return;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(xml);
        while (m.find()) settings.put(m.group(1), m.group(2));
    }

    @Override
    protected void children(StringBuilder sb) {
        element(sb, "callstatus", callType == null ? null : callType.name());
        element(sb, "caller", caller);
        element(sb, "callee", callee);
        element(sb, "session", session);
        element(sb, "marker", marker);
        element(sb, "datakind", dataKind);
        if (callData != null) {
            sb.append("<calldata type='").append(escape(String.valueOf(callData.getType()))).append("' begin='")
                    .append(callData.isBegin()).append("'>");
            sb.append(escape(callData.getData() == null ? "" : callData.getData())).append("</calldata>");
        }
        element(sb, "iceservers", iceServers);
        if (silent) element(sb, "silent", "1");
        if (video) element(sb, "video", "1");
        if (turnOffVideo) element(sb, "turnoffvideo", "1");
        for (java.util.Map.Entry<String, String> e : extras.entrySet()) element(sb, e.getKey(), e.getValue());
        if (!settings.isEmpty()) {
            sb.append("<setting");
            for (java.util.Map.Entry<String, String> e : settings.entrySet()) {
                sb.append(' ').append(e.getKey()).append("='").append(escape(e.getValue())).append('\'');
            }
            sb.append("/>");
        }
    }

    private String dataType;
    private boolean dataBegin;

    @Override
    public void set(String name, String text) {
        if (name.startsWith("setting@")) {
            settings.put(name.substring(8), text);
            return;
        }
        switch (name) {
            case "callstatus":
                for (Status value : Status.values()) if (value.name().equals(text)) callType = value;
                break;
            case "caller": caller = text; break;
            case "callee": callee = text; break;
            case "session": session = text; break;
            case "marker": marker = text; break;
            case "datakind": dataKind = text; break;
            case "calldata@type": dataType = text; break;
            case "calldata@begin": dataBegin = Boolean.parseBoolean(text); break;
            case "calldata": callData = new CallData(dataType, text, dataBegin); break;
            case "iceservers": iceServers = text; break;
            case "silent": silent = "1".equals(text); break;
            case "video": video = "1".equals(text); break;
            case "turnoffvideo": turnOffVideo = "1".equals(text); break;
            case "strangername": strangerName = text; break;
            case "strangersource": strangerSource = text; break;
            case "strangeravatar": strangerAvatar = text; break;
            case "sender": sender = text; break;
            case "sendername": senderName = text; break;
            case "senderavatar": senderAvatar = text; break;
            case "sticky": sticky = (int) parse(text); break;
            default:
                extras.put(name, text);
                super.set(name, text);
                break;
        }
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
