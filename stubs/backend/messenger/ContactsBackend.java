// Stand-in for the messenger backend's friend relationships (part of the loopback server, see Server.java).
package backend.messenger;

import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

/**
 * The friend lists kept from the server's follows ("follower>followed"): a number that follows the
 * user whom the user does not follow back has a pending request; both following each other are
 * friends. Signed like the feed's calls (the security text starts with the number and ends with
 * token + timestamp); plain JSON answers.
 * <ul>
 * <li>GET /onMediaBackendBiz/onmedia/relationship/receiver/pendingRequests and
 * relationship/list/friends (msisdn, limit, page): {"code":200,"data":[{"msisdn","name",
 * "isMochaUser":1}],"page":""}.</li>
 * <li>POST /onMediaBackendBiz/onmedia/relationship/receiver/cancelRequest (msisdn, otherMsisdn):
 * the other number's request is dropped (it no longer follows the user); {"code":200}.</li>
 * </ul>
 */
final class ContactsBackend {
    private ContactsBackend() {
    }

    static String answer(String path, Map<String, String> p, Map<String, String> user, Set<String> follows,
                         Map<String, Map<String, String>> users) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user == null ? null : user.get("token");
        String signed = token == null ? "" : SecurityHelper.decrypt(p.getOrDefault("security", ""), token);
        if (token == null || !signed.startsWith(msisdn) || !signed.endsWith(token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        if (path.endsWith("/receiver/cancelRequest")) {
            follows.remove(p.getOrDefault("otherMsisdn", "").trim() + ">" + msisdn);
            return "{\"code\":200}";
        }
        boolean friends = path.endsWith("/list/friends");
        if (!friends && !path.endsWith("/receiver/pendingRequests")) return "{\"code\":404,\"desc\":\"unknown service\"}";
        JSONArray data = new JSONArray();
        String suffix = ">" + msisdn;
        for (String follow : follows) {
            if (!follow.endsWith(suffix)) continue;
            String other = follow.substring(0, follow.length() - suffix.length());
            if (follows.contains(msisdn + ">" + other) != friends) continue;
            Map<String, String> u = users.get(other);
            try {
                data.put(new JSONObject().put("msisdn", other).put("isMochaUser", u == null ? 0 : 1)
                        .put("name", u == null ? "" : u.getOrDefault("name", "")));
            } catch (org.json.JSONException e) {
                return "{\"code\":500}";
            }
        }
        return "{\"code\":200,\"data\":" + data + ",\"page\":\"\"}";
    }
}
