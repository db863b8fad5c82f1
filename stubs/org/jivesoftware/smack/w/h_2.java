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
public class h_2 extends IqPacket {
    private final String namespace;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final ArrayList<org.jivesoftware.smack.model.IceServer> iceServers = new ArrayList<>();

    public h_2(String namespace) {
        this.namespace = namespace;
    }

    public String namespace() {
        return namespace;
    }

    public void Z(String session) { fields.put("session", session); }
    public void b0(String caller) { fields.put("caller", caller); }
    public void a0(String callee) { fields.put("callee", callee); }
    public void A0(String presence) { fields.put("presence", presence); }
    public void l0(String language) { fields.put("language", language); }
    public void D0(String name) { fields.put("name", name); }
    public void C0(boolean video) { fields.put("video", video ? "1" : "0"); }
    public void o0(String operator) { fields.put("operator", operator); }
    public void g0(String region) { fields.put("region", region); }
    public void s0(String platform) { fields.put("platform", platform); }
    public void w0(String version) { fields.put("version", version); }
    public void B0(int presenceType) { fields.put("presencetype", String.valueOf(presenceType)); }
    public void d0(int vip) { fields.put("vip", String.valueOf(vip)); }
    public void c0(String country) { fields.put("country", country); }
    public void r0(String osVersion) { fields.put("osversion", osVersion); }

    /** Sets a field from the result's child element (or, for ICE servers, adds one). */
    public void set(String name, String text) {
        fields.put(name, text);
    }

    public void addIceServer(org.jivesoftware.smack.model.IceServer server) {
        iceServers.add(server);
    }

    /** Result code: empty or "200" is success. */
    public String K() { return fields.get("code"); }
    public String F() { return fields.get("callee"); }
    public String G() { return fields.get("caller"); }
    public ArrayList<org.jivesoftware.smack.model.IceServer> M() { return iceServers; }
    /** The media server's address. */
    public String H() { return fields.get("server"); }
    /** The media server's token. */
    public String I() { return fields.get("token"); }
    public boolean X() { return "1".equals(fields.get("restartICE")); }
    public int N() { return (int) number("iceTimeout"); }
    public long Q() { return number("restartICEDelay"); }
    public long S() { return number("restartICEPeriod"); }
    public int R() { return (int) number("restartICELoop"); }
    public long W() { return number("zeroBwEndCall"); }
    public long P() { return number("network2failedTime"); }
    public long V() { return number("timedis2recon"); }
    public long U() { return number("timeRestartBw"); }
    public long J() { return number("delayRestartOnFailed"); }
    public long L() { return number("fscall"); }
    public String E() { return fields.get("bundlePolicy"); }
    public String T() { return fields.get("rtcpMuxPolicy"); }
    public String O() { return fields.get("iceTransportsType"); }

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
        StringBuilder sb = new StringBuilder("<query xmlns='").append(z.escape(namespace)).append("'>");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() != null) z.element(sb, e.getKey(), e.getValue());
        }
        for (org.jivesoftware.smack.model.IceServer server : iceServers) {
            sb.append("<iceserver url='").append(z.escape(String.valueOf(server.getUrl()))).append("' user='")
                    .append(z.escape(String.valueOf(server.getUser()))).append("' credential='")
                    .append(z.escape(String.valueOf(server.getCredential()))).append("'/>");
        }
        return sb.append("</query>").toString();
    }
}
