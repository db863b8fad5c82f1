// Stand-in for the messenger's loyalty backend (module/loyalty's MochaApiClient), answering on the loopback server.
package backend.messenger;

import com.google.gson.Gson;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The /BackendBiz/loyalty/ calls, each with msisdn, timestamp and security = SecurityHelper.encrypt(
 * [account fields] + token + timestamp, token); replies {"code","message","data"}, {"code":401} on a
 * wrong security. The member's points are the line's points ({@link SelfCareBackend#award}); the
 * gifts are the server's, by category.
 * <ul>
 * <li>getHome: {customer {accountName, avatar, pointValue}, categories [{id, name}], groups
 * [{label, content: gifts}]} (one group per category, same order)</li>
 * <li>getGiftByCategory (categoryId): that category's gifts [{id, name, avatar, point, type,
 * amountGift, natCom, contentCategory, contentTranfer}]</li>
 * <li>redeemPoint (pointAmount, datatype, amountGift): takes a gift's points, {code 200, message};
 * {message, code 403} for no such gift or more points than held; kept in the member's history</li>
 * <li>getAccountPointInfo: {listPoints [{pointValue, pointExpireDate}]}: the points held, which
 * expire at the end of the year; getPointTransferHistoryV2 (offset, limit): the redeemed gifts,
 * newest first [{transferTypeName, amount (negative), amountStr, createDate "yyyy-MM-dd HH:mm:ss"}]</li>
 * </ul>
 */
final class LoyaltyBackend {
    private static final Gson GSON = new Gson();
    /** Categories: id, name. */
    private static final String[][] CATEGORIES = {{"1", "Airtime"}, {"2", "Partners"}};
    /** Gifts: id, category id, name, points, type (what the line gets), amount, giver. */
    private static final String[][] GIFTS = {
            {"101", "1", "50 HTG credit", "100", "CREDIT", "50", "Mobile"},
            {"102", "1", "1GB data", "300", "DATA", "1024", "Mobile"},
            {"201", "2", "Cinema ticket", "5000", "VOUCHER", "1", "City Cinema"}};

    /** Each member's redeemed gifts, newest first. */
    private static final Map<String, List<Map<String, Object>>> history = new java.util.concurrent.ConcurrentHashMap<>();

    private LoyaltyBackend() {
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user == null ? null : user.get("token");
        if (token == null || !SecurityHelper.decrypt(p.getOrDefault("security", ""), token).endsWith(token + p.get("timestamp"))) {
            return "{\"code\":401,\"message\":\"not authorized\"}";
        }
        if (path.endsWith("/getHome")) {
            Map<String, Object> customer = new LinkedHashMap<>();
            customer.put("accountName", user.getOrDefault("name", msisdn));
            customer.put("avatar", "");
            customer.put("pointValue", SelfCareBackend.points(msisdn));
            List<Map<String, Object>> categories = new ArrayList<>();
            List<Map<String, Object>> groups = new ArrayList<>();
            for (String[] c : CATEGORIES) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("id", Long.parseLong(c[0]));
                category.put("name", c[1]);
                categories.add(category);
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("label", c[1]);
                group.put("content", gifts(c[0]));
                groups.add(group);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("customer", customer);
            data.put("categories", categories);
            data.put("groups", groups);
            return reply(200, null, data);
        }
        if (path.endsWith("/getAccountPointInfo")) {
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.set(end.get(java.util.Calendar.YEAR), java.util.Calendar.DECEMBER, 31, 23, 59, 59);
            List<Map<String, Object>> points = new ArrayList<>();
            long held = SelfCareBackend.points(msisdn);
            if (held > 0) points.add(Map.of("pointValue", held, "pointExpireDate", end.getTimeInMillis()));
            return reply(200, null, Map.of("listPoints", points));
        }
        if (path.endsWith("/getPointTransferHistoryV2")) {
            List<Map<String, Object>> all = history.getOrDefault(msisdn, new ArrayList<>());
            int offset = Math.max(0, parseInt(p.get("offset"))), limit = Math.max(0, parseInt(p.get("limit")));
            synchronized (all) {
                return reply(200, null, new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))));
            }
        }
        if (path.endsWith("/getGiftByCategory")) {
            return reply(200, null, gifts(p.getOrDefault("categoryId", "")));
        }
        if (path.endsWith("/redeemPoint")) {
            String[] gift = null;
            for (String[] g : GIFTS) {
                if (g[3].equals(p.get("pointAmount")) && g[4].equals(p.get("datatype")) && g[5].equals(p.get("amountGift"))) gift = g;
            }
            if (gift == null) return reply(403, "This gift does not exist", null);
            if (!SelfCareBackend.spend(msisdn, Long.parseLong(gift[3]))) return reply(403, "You do not have enough points", null);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("transferTypeName", gift[2]);
            entry.put("amount", -Long.parseLong(gift[3]));
            entry.put("amountStr", "-" + gift[3]);
            entry.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
            history.computeIfAbsent(msisdn, k -> java.util.Collections.synchronizedList(new ArrayList<>())).add(0, entry);
            return reply(200, "You received " + gift[2], null);
        }
        return reply(404, "unknown", null);
    }

    private static List<Map<String, Object>> gifts(String categoryId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] g : GIFTS) {
            if (!g[1].equals(categoryId)) continue;
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("id", g[0]);
            gift.put("name", g[2]);
            gift.put("avatar", "");
            gift.put("point", Long.parseLong(g[3]));
            gift.put("type", g[4]);
            gift.put("amountGift", Integer.parseInt(g[5]));
            gift.put("natCom", g[6]);
            gift.put("contentCategory", "<p>" + g[2] + "</p>");
            gift.put("contentTranfer", "<p>" + g[2] + " for " + g[3] + " points, from " + g[6] + ".</p>");
            list.add(gift);
        }
        return list;
    }

    /** The message goes first: the server answers HTTP 401 to a body that starts with an error code. */
    private static String reply(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        if (message != null) body.put("message", message);
        body.put("code", code);
        if (data != null) body.put("data", data);
        return GSON.toJson(body);
    }
}
