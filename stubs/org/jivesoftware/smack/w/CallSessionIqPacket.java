// Stand-in for the chat library's obfuscated call-session IQ (init call request and its result), written from its callers.
package org.jivesoftware.smack.w;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The init-call IQ: the request carries the session, caller, callee and this client's details; the
 * result carries a code, the numbers, the ICE servers, the media server and its token, and the
 * call's restart settings.
 */
public class CallSessionIqPacket extends IqPacket {
    private final String namespace;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final ArrayList<org.jivesoftware.smack.model.IceServer> iceServers = new ArrayList<>();

    public CallSessionIqPacket(String namespace) {
        this.namespace = namespace;
    }

    public String namespace() {
        return namespace;
    }

    public void setSession(String session) { fields.put("session", session); }
    public void setCaller(String caller) { fields.put("caller", caller); }
    public void setCallee(String callee) { fields.put("callee", callee); }
    public void setPresence(String presence) { fields.put("presence", presence); }
    public void setLanguage(String language) { fields.put("language", language); }
    public void setName(String name) { fields.put("name", name); }
    public void setVideo(boolean video) { fields.put("video", video ? "1" : "0"); }
    public void setOperator(String operator) { fields.put("operator", operator); }
    public void setRegion(String region) { fields.put("region", region); }
    public void setPlatform(String platform) { fields.put("platform", platform); }
    public void setVersion(String version) { fields.put("version", version); }
    public void setPresenceType(int presenceType) { fields.put("presencetype", String.valueOf(presenceType)); }
    public void setVip(int vip) { fields.put("vip", String.valueOf(vip)); }
    public void setCountry(String country) { fields.put("country", country); }
    public void setOsVersion(String osVersion) { fields.put("osversion", osVersion); }

    /** Sets a field from the result's child element (or, for ICE servers, adds one). */
    public void set(String name, String text) {
        fields.put(name, text);
    }

    public void addIceServer(org.jivesoftware.smack.model.IceServer server) {
        iceServers.add(server);
    }

    /** Result code: empty or "200" is success. */
    public String getCode() { return fields.get("code"); }
    public String getCallee() { return fields.get("callee"); }
    public String getCaller() { return fields.get("caller"); }
    public ArrayList<org.jivesoftware.smack.model.IceServer> getIceServers() { return iceServers; }
    /** The media server's address. */
    public String getServer() { return fields.get("server"); }
    /** The media server's token. */
    public String getToken() { return fields.get("token"); }
    public boolean isRestartICE() { return "1".equals(fields.get("restartICE")); }
    public int getIceTimeout() { return (int) number("iceTimeout"); }
    public long getRestartICEDelay() { return number("restartICEDelay"); }
    public long getRestartICEPeriod() { return number("restartICEPeriod"); }
    public int getRestartICELoop() { return (int) number("restartICELoop"); }
    public long getZeroBwEndCall() { return number("zeroBwEndCall"); }
    public long getNetwork2failedTime() { return number("network2failedTime"); }
    public long getTimedis2recon() { return number("timedis2recon"); }
    public long getTimeRestartBw() { return number("timeRestartBw"); }
    public long getDelayRestartOnFailed() { return number("delayRestartOnFailed"); }
    public long getFsCall() { return number("fscall"); }
    public String getBundlePolicy() { return fields.get("bundlePolicy"); }
    public String getRtcpMuxPolicy() { return fields.get("rtcpMuxPolicy"); }
    public String getIceTransportsType() { return fields.get("iceTransportsType"); }

    private long number(String name) {
        String value = fields.get(name);
        if (value == null) return 0;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected String query() {
        StringBuilder sb = new StringBuilder("<query xmlns='").append(MessagePacket.escape(namespace)).append("'>");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() != null) MessagePacket.element(sb, e.getKey(), e.getValue());
        }
        for (org.jivesoftware.smack.model.IceServer server : iceServers) {
            sb.append("<iceserver url='").append(MessagePacket.escape(String.valueOf(server.getUrl()))).append("' user='")
                    .append(MessagePacket.escape(String.valueOf(server.getUser()))).append("' credential='")
                    .append(MessagePacket.escape(String.valueOf(server.getCredential()))).append("'/>");
        }
        return sb.append("</query>").toString();
    }
}
