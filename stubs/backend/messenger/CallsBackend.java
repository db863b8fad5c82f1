// Stand-in for the messenger's call servers (call set-up IQ, call signalling relay, call-out plan), answering on the loopback server.
package backend.messenger;

import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <ul>
 * <li>XMPP IQ (set) with a query in mocha:iq:initcall, initcallv2 or initcallout, children
 * session, caller, callee ...: a caller other than the stream's user gives code 401, a callee
 * who has no account 404; otherwise code 200 with the numbers, the media server and a token for
 * the session, and one ICE server.</li>
 * <li>Call stanzas (subtype call_rtc_2) are relayed like messages, stamped with the server's send
 * time (timesend) when they carry none and the ring timeout (expired, 45 s).</li>
 * <li>GET /ReengBackendBiz/call_subscription_get_remain (msisdn, callout, timestamp, security =
 * SecurityHelper.encrypt(msisdn + callout + token + timestamp, token)): {"code":200,"data":
 * {"remain","freeUsers":[..],"freeUserDesc"}}, the account's free call-out minutes and its free
 * number.</li>
 * <li>POST /ReengBackendBiz/call_subscription_set_free_from_calloutguide (msisdn, contact,
 * contact_name, callout, src, currOperator, timestamp, security over msisdn + contact +
 * contact_name + callout + src + currOperator + token + timestamp): the contact becomes the
 * account's free number; {"code":200,"desc"}, code 400 (in a plain 200 answer) for a number that is not one.</li>
 * <li>GET /ReengBackendBiz/callout/getBalance (signed over msisdn + callout + "Android" +
 * revision + languageCode + countryCode + token + timestamp): {"code":200,"balance"}.</li>
 * <li>Call-out stanzas (subtype call_out, a call from the app to a phone) as they pass: the call's
 * connect (status connected, or the caller's connect time) starts its count, its end (stop_call or
 * an ending status) takes the minutes begun from the caller's free minutes, unless the callee is
 * the caller's free number.</li>
 * <li>GET /callout/terms (unsigned): the plan's terms as a web page (the call plan page's "More
 * about calls out").</li>
 * </ul>
 * A new account's plan holds 30 free minutes and no free number.
 */
final class CallsBackend {
    private static final int FREE_MINUTES = 30;
    private static final Map<String, String> freeNumbers = new ConcurrentHashMap<>();
    private static final Map<String, Integer> usedMinutes = new ConcurrentHashMap<>();
    private static final Map<String, Long> connectedAt = new ConcurrentHashMap<>();

    private CallsBackend() {
    }

    /** The answer to a call set-up IQ of the stream's user, or null for another IQ. */
    static String iq(String user, Element iq, Map<String, Map<String, String>> users) {
        Node query = iq.getElementsByTagName("query").item(0);
        String ns = query == null ? null : ((Element) query).getAttribute("xmlns");
        if (ns == null || !ns.startsWith("mocha:iq:initcall")) return null;
        String session = text(iq, "session"), caller = text(iq, "caller"), callee = text(iq, "callee");
        StringBuilder sb = new StringBuilder("<iq type='result' id='").append(esc(iq.getAttribute("id")))
                .append("'><query xmlns='").append(esc(ns)).append("'>");
        if (!user.equals(caller)) {
            sb.append("<code>401</code>");
        } else if (!ns.endsWith("callout") && !users.containsKey(callee)) {
            sb.append("<code>404</code>");
        } else {
            sb.append("<code>200</code><caller>").append(esc(caller)).append("</caller><callee>").append(esc(callee))
                    .append("</callee><server>127.0.0.1</server><token>").append(esc(Integer.toHexString((session + caller).hashCode())))
                    .append("</token><iceserver url='stun:127.0.0.1:3478' user='").append(esc(user))
                    .append("' credential='").append(esc(session)).append("'/>");
        }
        return sb.append("</query></iq>").toString();
    }

    /** A call stanza as the callee gets it: with the send time and the ring timeout. */
    static String stamp(String stanza) {
        if (!stanza.contains("subtype='call_rtc_2'")) return stanza;
        int end = stanza.indexOf('>') + 1;
        String stamps = (stanza.contains("<timesend>") ? "" : "<timesend>" + System.currentTimeMillis() + "</timesend>")
                + (stanza.contains("<expired>") ? "" : "<expired>45000</expired>");
        return stanza.substring(0, end) + stamps + stanza.substring(end);
    }

    /** Counts a call out's minutes from the call-out stanzas that pass (see the header). */
    static void relayed(Element message) {
        if (!"call_out".equals(message.getAttribute("subtype"))) return;
        String session = text(message, "session"), status = text(message, "callstatus"), caller = text(message, "caller");
        if (status.equals("connected") || status.equals("timeConnect")) {
            connectedAt.putIfAbsent(session, System.currentTimeMillis());
        } else if (text(message, "callkind").equals("stop_call") || status.matches("endCall.*|busyCall|failed|close|timeOut")) {
            Long since = connectedAt.remove(session);
            if (since != null && !text(message, "callee").equals(freeNumbers.get(caller))) {
                usedMinutes.merge(caller, (int) ((System.currentTimeMillis() - since + 59999) / 60000), Integer::sum);
            }
        }
    }

    /** The call-out plan's REST calls, or null for another path. */
    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user == null ? null : user.get("token");
        String callOut = p.getOrDefault("callout", "");
        String signed;
        if (path.endsWith("/call_subscription_get_remain")) {
            signed = msisdn + callOut;
        } else if (path.endsWith("/call_subscription_set_free_from_calloutguide")) {
            signed = msisdn + p.get("contact") + p.get("contact_name") + callOut + p.get("src") + p.get("currOperator");
        } else if (path.endsWith("/callout/getBalance")) {
            signed = msisdn + callOut + "Android" + p.get("revision") + p.get("languageCode") + p.get("countryCode");
        } else {
            return null;
        }
        if (token == null || !SecurityHelper.decrypt(p.getOrDefault("security", ""), token)
                .equals(signed + token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        try {
            if (path.endsWith("/getBalance")) {
                return new JSONObject().put("code", 200).put("balance", remain(msisdn)).toString();
            }
            if (path.endsWith("/call_subscription_get_remain")) {
                List<String> free = new ArrayList<>();
                if (freeNumbers.containsKey(msisdn)) free.add(freeNumbers.get(msisdn));
                JSONObject data = new JSONObject().put("remain", remain(msisdn)).put("freeUsers", new JSONArray(free))
                        .put("freeUserDesc", "Calls to this number are free");
                return new JSONObject().put("code", 200).put("data", data).toString();
            }
            String contact = p.getOrDefault("contact", "").replaceAll("[\\s().-]", "");
            if (!contact.matches("\\+?\\d{8,15}") || contact.equals(msisdn)) {
                // desc first: the answer goes out plain (200), for the app to show, not as a refused sign-in
                return new JSONObject().put("desc", "Not a number that can be called free").put("code", 400).toString();
            }
            freeNumbers.put(msisdn, contact);
            return new JSONObject().put("code", 200).put("desc", "Calls to " + contact + " are now free").toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plan's terms, as the plan above keeps them. */
    static String terms() {
        return "<html><head><title>Calls out</title></head><body><h1>Calls out</h1>"
                + "<p>Each account gets " + FREE_MINUTES + " free minutes of calls out, calls from the app to phone numbers.</p>"
                + "<p>A call out counts from the moment it connects until it ends; each minute begun is taken from the free minutes.</p>"
                + "<p>Calls to your free number take no minutes. Choose it on the call plan page: one phone number, not your own.</p>"
                + "</body></html>";
    }

    private static String remain(String msisdn) {
        return Math.max(0, FREE_MINUTES - usedMinutes.getOrDefault(msisdn, 0)) + " minutes";
    }

    private static String text(Element e, String tag) {
        Node n = e.getElementsByTagName(tag).item(0);
        return n == null ? "" : n.getTextContent().trim();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }
}
