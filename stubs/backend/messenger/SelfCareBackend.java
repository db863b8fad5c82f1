// Stand-in for the messenger's self-care backend (account, balances, banners), answering on the loopback server.
package backend.messenger;

import com.google.gson.Gson;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The /ReengBackendBiz/selfcare/accounts/ calls: each carries msisdn, timestamp and security =
 * SecurityHelper.encrypt(msisdn + [call fields] + token + timestamp, token). Replies are plain
 * JSON {"errorCode","status","data"}; a wrong security gives status 401. A subscriber starts as a
 * prepaid line without a data package and with empty balances, which the stand-in keeps.
 * <ul>
 * <li>wsGetSubMainInfo: {name, avatarUrl, subType} (1 = prepaid)</li>
 * <li>wsGetSubAccountInfo: {name (the line type), dataPkgName, mainAcc, proAcc, dataVolume}</li>
 * <li>wsGetBanner: the banners [{imageUrl, deepLink, href}]; the stand-in has no banner art, so
 * the list is empty and the home hides its banner strip</li>
 * </ul>
 */
final class SelfCareBackend {
    private static final Gson GSON = new Gson();
    private static final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();

    private SelfCareBackend() {
    }

    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user != null ? user.get("token") : null;
        String signed = token == null ? "" : SecurityHelper.decrypt(p.getOrDefault("security", ""), token);
        if (token == null || !signed.startsWith(msisdn) || !signed.endsWith(token + p.get("timestamp"))) {
            return reply("401", 401, null);
        }
        Map<String, Object> account = accounts.computeIfAbsent(msisdn, k -> newAccount());
        if (path.endsWith("/wsGetSubMainInfo")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", user.getOrDefault("name", ""));
            data.put("avatarUrl", user.getOrDefault("avatarUrl", ""));
            data.put("subType", account.get("subType"));
            return reply("0", 200, data);
        }
        if (path.endsWith("/wsGetSubAccountInfo")) {
            Map<String, Object> data = new LinkedHashMap<>(account);
            data.remove("subType");
            return reply("0", 200, data);
        }
        if (path.endsWith("/wsGetBanner")) {
            return reply("0", 200, new ArrayList<Map<String, String>>());
        }
        return reply("404", 404, null);
    }

    private static Map<String, Object> newAccount() {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("subType", 1);
        account.put("name", "Prepaid");
        account.put("dataPkgName", "");
        account.put("mainAcc", 0.0);
        account.put("proAcc", 0.0);
        account.put("dataVolume", 0.0);
        return account;
    }

    private static String reply(String errorCode, int status, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errorCode", errorCode);
        body.put("status", status);
        if (data != null) body.put("data", data);
        return GSON.toJson(body);
    }
}
