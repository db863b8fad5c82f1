// Stand-in for the chat library's obfuscated call-out stanza (calls to and from phone numbers), written from its callers.
package org.jivesoftware.smack.w;

/**
 * A call-out stanza (subtype call_out from this side, call_in from the call-out server): the kind
 * of packet, the call status, caller and callee, the session, the sdp or candidate data and the
 * ICE servers (JSON).
 */
public class CallOutPacket extends MessagePacket {
    public enum Kind {
        invite, receive_status, stop_call, data_sdp, data_canditate
    }

    public enum Status {
        session_ok, session_fail, ringing, ringing_183, connecting, connected, timeConnect, timeOut, disconnect, failed,
        close, endCall, endCall_700, busyCall, restartICE, restartSuccess;

        /** Whether the status ends the call. */
        public static boolean endsCall(Status status) {
            return status == endCall || status == endCall_700 || status == busyCall || status == failed
                    || status == close || status == timeOut;
        }

        /** The status as it goes on the wire. */
        public String toWire() {
            return name();
        }
    }

    private String strangerName;
    private String marker;
    private String data;
    private Kind kind;
    private String session;
    private Status status;
    private String callee;
    private String caller;
    private String iceServers;
    private boolean fsCall;
    private final java.util.LinkedHashMap<String, String> extras = new java.util.LinkedHashMap<>();

    /** Adds another child element (connect time, network info, resend flag). */
    public void put(String name, String value) {
        if (value != null) extras.put(name, value);
    }

    public String get(String name) {
        return extras.get(name);
    }

    public CallOutPacket() {
        setSubType(MessagePacket.SubType.call_out);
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

    /** The sdp or candidate. */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Kind getKind() {
        return kind;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getIceServers() {
        return iceServers;
    }

    public void setIceServers(String iceServers) {
        this.iceServers = iceServers;
    }

    public void fsCall(boolean fsCall) {
        this.fsCall = fsCall;
    }

    @Override
    protected void children(StringBuilder sb) {
        element(sb, "callkind", kind == null ? null : kind.name());
        element(sb, "callstatus", status == null ? null : status.toWire());
        element(sb, "caller", caller);
        element(sb, "callee", callee);
        element(sb, "session", session);
        element(sb, "marker", marker);
        element(sb, "calldata", data);
        element(sb, "iceservers", iceServers);
        if (fsCall) element(sb, "fs", "1");
        for (java.util.Map.Entry<String, String> e : extras.entrySet()) element(sb, e.getKey(), e.getValue());
    }

    @Override
    public void set(String name, String text) {
        switch (name) {
            case "callkind":
                for (Kind value : Kind.values()) if (value.name().equals(text)) kind = value;
                break;
            case "callstatus":
                for (Status value : Status.values()) if (value.toWire().equals(text)) status = value;
                break;
            case "caller": caller = text; break;
            case "callee": callee = text; break;
            case "session": session = text; break;
            case "marker": marker = text; break;
            case "calldata": data = text; break;
            case "iceservers": iceServers = text; break;
            case "fs": fsCall = "1".equals(text); break;
            case "strangername": strangerName = text; break;
            case "strangersource": strangerSource = text; break;
            default:
                extras.put(name, text);
                super.set(name, text);
                break;
        }
    }
}
