// Stand-in for the messenger's games backend (the game list, their pages, and AccumulateManager's points), answering on the loopback server.
package backend.messenger;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The /ReengBackendBiz/accumulate/ calls, signed as the others (security = SecurityHelper.encrypt(
 * msisdn + token + timestamp, token)); plain JSON replies. Each account keeps its points, its
 * S-points (granted by {@link #grantSpoint}, as a partner would) and its history.
 * <ul>
 * <li>getDetail: {"code":200,"point","spoint","totalPoint","listMake":[..],"listExchange":[..]}; the
 * exchange list holds the S-point exchange (id 1, input_type 1) and the gifts (a point price)</li>
 * <li>getHistory: {"code":200,"listHistory":[{title, point, created_date}]}, newest first</li>
 * <li>exchangeSpoint (id, point, otp, extra): without an OTP, one is texted (see Server.lastSms) and
 * the answer is {"code":202,"descVI": the exchange's key}; a wrong OTP gets 202 again with descEN;
 * the right one moves the S-points to points (200). More S-points than held: 201.</li>
 * <li>exchangeGift (id): the gift's price comes off the points (200), 201 when they are too few.</li>
 * <li>/ReengBackendBiz/get_list_game (signed the same way): the games the server offers,
 * {"code":200,"lstGame":[{id, title, desc, link, thumb}]}; each link is the game's page here,
 * /games/{id}, a small HTML page with its title.</li>
 * </ul>
 */
public final class GamesBackend {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The games offered: id, title, description. */
    private static final String[][] GAMES = {{"1", "Word Hunt", "Find the hidden words"}, {"2", "Quiz Night", "Answer ten questions"}};
    private static final String[][] GIFTS = {{"2", "1GB of data", "50"}, {"3", "10 minutes of calls", "120"}};

    private static final class Account {
        long point;
        long spoint;
        final JsonArray history = new JsonArray();
        /** The exchange waiting for its OTP: key, code and S-points. */
        String pendingKey, pendingOtp;
        long pendingAmount;
    }

    private GamesBackend() {
    }

    /** Gives the number S-points to exchange, as the partner that awards them would. */
    public static void grantSpoint(String msisdn, long spoint) {
        accounts.computeIfAbsent(msisdn, k -> new Account()).spoint += spoint;
    }

    /** The game's page (/games/{id}), or null for no such game. */
    static String page(String path) {
        for (String[] g : GAMES) {
            if (path.equals("/games/" + g[0])) {
                return "<html><head><title>" + g[1] + "</title></head><body><h1>" + g[1] + "</h1><p>" + g[2] + "</p></body></html>";
            }
        }
        return null;
    }

    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user == null ? null : user.get("token");
        if (token == null || !SecurityHelper.decrypt(p.getOrDefault("security", ""), token)
                .equals(msisdn + token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        if (path.endsWith("/get_list_game")) {
            JsonArray games = new JsonArray();
            for (String[] g : GAMES) {
                JsonObject game = new JsonObject();
                game.addProperty("id", Integer.parseInt(g[0]));
                game.addProperty("title", g[1]);
                game.addProperty("desc", g[2]);
                game.addProperty("link", System.getProperty("mocha.server") + "/games/" + g[0]);
                game.addProperty("thumb", "");
                games.add(game);
            }
            JsonObject reply = reply(200, null);
            reply.add("lstGame", games);
            return reply.toString();
        }
        Account a = accounts.computeIfAbsent(msisdn, k -> new Account());
        synchronized (a) {
            if (path.endsWith("/getDetail")) {
                JsonObject reply = reply(200, null);
                reply.addProperty("point", a.point);
                reply.addProperty("spoint", String.valueOf(a.spoint));
                reply.addProperty("totalPoint", String.valueOf(a.point));
                reply.add("listMake", new JsonArray());
                JsonArray exchange = new JsonArray();
                exchange.add(item("1", "S-points to points", "Exchange your S-points", String.valueOf(a.spoint), 1));
                for (String[] g : GIFTS) exchange.add(item(g[0], g[1], "Costs " + g[2] + " points", g[2], 0));
                reply.add("listExchange", exchange);
                return reply.toString();
            }
            if (path.endsWith("/getHistory")) {
                JsonObject reply = reply(200, null);
                reply.add("listHistory", a.history);
                return reply.toString();
            }
            if (path.endsWith("/exchangeSpoint")) return exchangeSpoint(msisdn, a, p);
            if (path.endsWith("/exchangeGift")) {
                for (String[] g : GIFTS) {
                    if (!g[0].equals(p.get("id"))) continue;
                    long price = Long.parseLong(g[2]);
                    if (price > a.point) return reply(201, "You have only " + a.point + " points").toString();
                    a.point -= price;
                    record(a, g[1], "-" + price);
                    return reply(200, "You got " + g[1]).toString();
                }
                return reply(404, "No such gift").toString();
            }
        }
        return reply(404, "unknown call").toString();
    }

    private static String exchangeSpoint(String msisdn, Account a, Map<String, String> p) {
        long amount;
        try {
            amount = Long.parseLong(p.getOrDefault("point", "").trim());
        } catch (NumberFormatException e) {
            return reply(201, "Type a number of S-points").toString();
        }
        if (amount <= 0 || amount > a.spoint) return reply(201, "You have only " + a.spoint + " S-points").toString();
        String otp = p.getOrDefault("otp", "");
        if (otp.isEmpty() || !p.getOrDefault("extra", "").equals(a.pendingKey) || amount != a.pendingAmount) {
            a.pendingKey = Long.toHexString(random.nextLong());
            a.pendingOtp = String.valueOf(100000 + random.nextInt(900000));
            a.pendingAmount = amount;
            Server.text(msisdn, "Your points code is: " + a.pendingOtp);
            JsonObject reply = reply(202, "Type the code we sent you");
            reply.addProperty("descVI", a.pendingKey);
            return reply.toString();
        }
        if (!otp.equals(a.pendingOtp)) {
            JsonObject reply = reply(202, "The code is wrong");
            reply.addProperty("descVI", a.pendingKey);
            return reply.toString();
        }
        a.pendingKey = null;
        a.spoint -= amount;
        a.point += amount;
        record(a, "S-points exchanged", "+" + amount);
        return reply(200, amount + " points added").toString();
    }

    private static void record(Account a, String title, String point) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", a.history.size() + 1);
        entry.addProperty("title", title);
        entry.addProperty("point", point);
        entry.addProperty("created_date", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()));
        JsonArray newest = new JsonArray();
        newest.add(entry);
        newest.addAll(a.history);
        while (a.history.size() > 0) a.history.remove(0);
        a.history.addAll(newest);
    }

    private static JsonObject item(String id, String title, String desc, String point, int inputType) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.parseLong(id));
        o.addProperty("type", 1);
        o.addProperty("title", title);
        o.addProperty("point_desc", desc);
        o.addProperty("label", "Exchange");
        o.addProperty("point", point);
        o.addProperty("input_type", inputType);
        return o;
    }

    private static JsonObject reply(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (desc != null) o.addProperty("desc", desc);
        return o;
    }
}
