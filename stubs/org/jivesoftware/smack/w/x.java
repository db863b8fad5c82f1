// Stand-in for the chat library's obfuscated call stanza (app-to-app call signalling), written from its callers.
package org.jivesoftware.smack.w;

import org.jivesoftware.smack.model.CallData;

/**
 * A call stanza (subtype call_rtc_2): the call status, caller and callee, the session, one piece of
 * call data (sdp or candidate), the ICE servers (JSON) and the restart settings of the caller.
 */
public class x extends z {
    public enum a_2 {
        invite, ringing, connecting, connected, reconnect, timeConnect, timeOut, disconnect, failed, close, endCall,
        busyCall, lastSeen102, notSupport, restartICE, restartSuccess, videoEnable, videoDisable
    }

    public enum b_2 {
    }

    private String strangerName;
    private String strangerAvatar;
    private String marker;
    private a_2 callType;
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

    public x() {
        r3(z.b_2.call_rtc_2);
    }

    /** The stranger's name, when the call comes from a stranger room. */
    public String D0() {
        return strangerName;
    }

    private String strangerSource;

    /** The stranger room that the call comes from (none for a call between friends). */
    @Override
    public String T() {
        return strangerSource;
    }

    /** "end" when the call ended before this side got it. */
    public String P3() {
        return marker;
    }

    public void P3(String marker) {
        this.marker = marker;
    }

    public String Q3() {
        return settings.get("bundlePolicy");
    }

    public CallData R3() {
        return callData;
    }

    public void R3(CallData callData) {
        this.callData = callData;
    }

    public a_2 S3() {
        return callType;
    }

    public void S3(a_2 callType) {
        this.callType = callType;
    }

    public String T3() {
        return session;
    }

    public void T3(String session) {
        this.session = session;
    }

    /** The callee. */
    public String U3() {
        return callee;
    }

    /** The caller. */
    public String V3() {
        return caller;
    }

    public void V3(String caller) {
        this.caller = caller;
    }

    public String V0() {
        return sender;
    }

    public String W0() {
        return senderName;
    }

    public String W3() {
        return settings.get("delayRestartOnFailed");
    }

    public String X3() {
        return iceServers;
    }

    public void X3(String iceServers) {
        this.iceServers = iceServers;
    }

    public String Y3() {
        return settings.get("iceTimeout");
    }

    public String Z3() {
        return settings.get("iceTransportsType");
    }

    public String a4() {
        return settings.get("network2failedTime");
    }

    public String b4() {
        return settings.get("restartICEDelay");
    }

    public String c4() {
        return settings.get("restartICELoop");
    }

    public int d1() {
        return sticky;
    }

    public String d4() {
        return settings.get("restartICEPeriod");
    }

    public String e4() {
        return settings.get("rtcpMuxPolicy");
    }

    public String f4() {
        return strangerAvatar;
    }

    public String g4() {
        return settings.get("timeRestartBw");
    }

    public String h4() {
        return settings.get("timedis2recon");
    }

    public String i4() {
        return settings.get("zeroBwEndCall");
    }

    public boolean j4() {
        return silent;
    }

    public void j4(boolean silent) {
        this.silent = silent;
    }

    public String k4() {
        return settings.get("restartICE");
    }

    public boolean l4() {
        return turnOffVideo;
    }

    public void l4(boolean turnOffVideo) {
        this.turnOffVideo = turnOffVideo;
    }

    /** A candidate to remove. */
    public boolean m4() {
        return "remove".equals(dataKind);
    }

    /** Call data of the call: the caller's sdp (an invite) or the callee's answer. */
    public boolean n4() {
        return "sdp".equals(dataKind);
    }

    /** A candidate to add. */
    public boolean o4() {
        return "candidate".equals(dataKind);
    }

    public void o4(String dataKind) {
        this.dataKind = dataKind;
    }

    public boolean p4() {
        return video;
    }

    public void p4(boolean video) {
        this.video = video;
    }

    /** Sets the callee (the original form of the number). */
    public void x4(String value) {
        this.callee = value;
    }

    /** Sets the caller (the original form of the number). */
    public void y4(String value) {
        this.caller = value;
    }

    public String z() {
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
                for (a_2 value : a_2.values()) if (value.name().equals(text)) callType = value;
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
