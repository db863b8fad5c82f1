// Stand-in for the dating game's server (players, photos, searches, quizzes, matches and gifts), answering on the messenger's loopback server.
package backend.messenger;

import com.google.gson.Gson;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's calls (paths containing /gamedating/ and /push/upAvatarGameDating, under any base);
 * checkOnOrOff answers {"desc":{"status":1}} while the server's config entry "gamedating" is "1".
 * Each carries msisdn, revision, timestamp and security = SecurityHelper.encrypt(id + "Android" +
 * revision + token + timestamp, token) (query fields, or text parts of a multipart upload); a wrong
 * security gives HTTP 401. Replies are plain JSON {"code","desc","data"}: 200 done, other codes
 * carry the reason in desc. A player joins with saveUser (photos and at least five interests) and
 * starts with {@link #TURNS} searches. A search picks the player (gender, age and distance
 * settings allowed) sharing the most interests and opens a match on question set 1; each side's
 * answers are kept, and once both answered, the match is the share of questions answered alike
 * (a fraction), and from 0.8 on both sides win the voucher gift. Photos are kept and served at
 * /gamedating/image/{msisdn}/{slot}; the songs at /gamedating/music/{name} are one second of
 * silence (the stand-in has no music).
 */
final class DatingGameBackend {
    static final int TURNS = 3;
    private static final Gson GSON = new Gson();
    private static final String[] INTERESTS = {"Music", "Travel", "Cooking", "Sport", "Reading", "Movies",
            "Dancing", "Photography", "Games", "Nature"};
    /** Question set 1: each question with its answers (answer ids are question * 10 + n). */
    private static final String[][] QUESTIONS = {
            {"Your ideal weekend?", "At home", "Outdoors", "With friends"},
            {"Coffee or tea?", "Coffee", "Tea", "Neither"},
            {"Your favourite season?", "Summer", "Winter", "Spring"},
            {"A first date at?", "A restaurant", "A park", "The cinema"}};
    private static final Map<String, Player> players = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private static final Map<String, Match> matches = new ConcurrentHashMap<>();
    private static final List<Gift> gifts = new ArrayList<>();
    private static int nextId = 1;

    static final class Player {
        String msisdn;
        String[] avatars = new String[4];
        String cacheAvatar;
        String interest = "";
        int distance;
        int showSex = 3;
        int minAge = 18;
        int maxAge = 100;
        int music = 1;
        int turns = TURNS;
        Double latitude;
        Double longitude;
    }

    static final class Match {
        int id;
        String idObject;
        String msisdn;
        String msisdnMatch;
        String answer = "";
        String answerMatch = "";
        int status = 1;
        String match = "";
    }

    static final class Gift {
        int id;
        String msisdn;
        String msisdnMatch;
        String code;
        String end;
        int status;
    }

    private DatingGameBackend() {
    }

    static boolean handles(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.contains("/gamedating/") && !path.contains("/push/upAvatarGameDating")) return false;
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Server.parse(ex.getRequestURI().getRawQuery(), p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("multipart/") && type.contains("boundary=")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
        } else {
            Server.parse(new String(body, StandardCharsets.UTF_8), p);
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.contains("/gamedating/image/") || path.contains("/gamedating/music/")) {
            byte[] out = path.contains("/music/") ? silence()
                    : photos.get(path.substring(path.indexOf("/image/") + 7));
            send(ex, out == null ? 404 : 200, out == null ? new byte[0] : out);
            return true;
        }
        String reply;
        synchronized (DatingGameBackend.class) {
            reply = answer(path, p, files, base);
        }
        send(ex, reply == null ? 401 : 200, (reply == null ? "{\"code\":401,\"desc\":\"not authorized\"}" : reply)
                .getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static String answer(String path, Map<String, String> p, Map<String, byte[]> files, String base) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        Map<String, String> user = Server.user(msisdn);
        String token = user == null ? null : user.get("token");
        String signed = token == null ? "" : SecurityHelper.decrypt(p.getOrDefault("security", ""), token);
        if (token == null || !signed.endsWith("Android" + p.get("revision") + token + p.get("timestamp"))) return null;
        Player me = players.get(msisdn);
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (call.equals("upAvatarGameDating")) {
            Map<String, String> links = new LinkedHashMap<>();
            for (int slot = 1; slot <= 4; slot++) links.put("linkAvatar" + slot, keepPhoto(files, msisdn, slot, base));
            if (files.isEmpty()) return reply(400, "Add at least one photo", null);
            links.put("linkCache", "");
            return reply(200, "", links);
        }
        if (call.equals("saveUser")) {
            Player player = me != null ? me : new Player();
            for (int slot = 1; slot <= 4; slot++) player.avatars[slot - 1] = p.get("avatar_" + slot);
            if (Arrays.stream(player.avatars).allMatch(a -> a == null || a.isEmpty())) {
                return reply(400, "Add at least one photo", null);
            }
            if (p.getOrDefault("interest", "").split(";").length < 5) return reply(400, "Pick at least five interests", null);
            player.msisdn = msisdn;
            player.cacheAvatar = p.get("cache_avatar");
            settings(player, p);
            players.put(msisdn, player);
            return reply(200, "Saved", null);
        }
        if (call.equals("getInterest")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < INTERESTS.length; i++) list.add(interest(i + 1));
            return reply(200, "", list);
        }
        if (call.equals("getMusicBackground")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 1; i <= 2; i++) list.add(map("id", i, "link_song", base + "/gamedating/music/background" + i + ".wav",
                    "name_song", "Background " + i));
            return reply(200, "", list);
        }
        if (call.equals("getConfigHomeGame")) {
            boolean guide = "2".equals(p.get("id_type"));
            Map<String, String> config = new LinkedHashMap<>();
            config.put("title", guide ? "How to play" : "Dating game");
            config.put("content", guide ? "<p>Search for a partner, answer the same questions and see how well you match.</p>"
                    : "Answer the quiz together and find out how well you match");
            return reply(200, "", map("configHomeGameDating", config, "turnMsisdn", me == null ? 0 : me.turns));
        }
        if (call.equals("getGift")) {
            return reply(200, "", List.of(map("id", 1, "image_prize", "", "title", "Coffee voucher")));
        }
        if (call.equals("checkOnOrOff")) {
            // The game's switch is the server's config entry under the key asked for ("gamedating": "1" on).
            return GSON.toJson(map("code", 200, "desc", map("status", "1".equals(Server.config(p.get("key"))) ? 1 : 0)));
        }
        if (me == null) return reply(404, "Join the game first", null);
        switch (call) {
            case "getUserGame":
                return userGame(me);
            case "updateUser":
                settings(me, p);
                return reply(200, "Saved", null);
            case "upAvatarGameDatingV2":
                for (int slot = 1; slot <= 4; slot++) {
                    String link = keepPhoto(files, msisdn, slot, base);
                    if (link != null) me.avatars[slot - 1] = link;
                }
                return reply(200, "Saved", null);
            case "checkBeforeSearch":
                if (me.turns <= 0) return reply(207, "You have run out of searches", null);
                for (Match m : matches.values()) {
                    if (m.status == 1 && answers(m, msisdn).isEmpty()) {
                        return reply(209, "A quiz is waiting for your answers", null);
                    }
                }
                return reply(200, "", null);
            case "searching":
                return search(me, p);
            case "getQuestionById":
                return reply(200, "", questions(base));
            case "submitAnswer":
            case "expiredAnswerV2":
            case "getMatchByMsisdn": {
                Match m = matches.get(p.getOrDefault("id_object", ""));
                if (m == null || (!msisdn.equals(m.msisdn) && !msisdn.equals(m.msisdnMatch))) {
                    return reply(404, "No such quiz", null);
                }
                if (!call.equals("getMatchByMsisdn")) {
                    if (msisdn.equals(m.msisdn)) m.answer = p.getOrDefault("answermsisdn", "");
                    else m.answerMatch = p.getOrDefault("answermsisdn", "");
                }
                return result(m, msisdn);
            }
            case "skipOrCancelMatch": {
                Match m = matches.get(p.getOrDefault("id_object", ""));
                if (m == null || (!msisdn.equals(m.msisdn) && !msisdn.equals(m.msisdnMatch))) {
                    return reply(404, "No such match", null);
                }
                m.status = "1".equals(p.get("type")) ? -1 : -2;
                return reply(200, "", null);
            }
            case "historyGameDating":
                return history(msisdn);
            case "getUserMsisdnMatch": {
                Player other = players.get(p.getOrDefault("msisdnmatch", ""));
                if (other == null) return reply(404, "This player left the game", null);
                Map<String, Object> info = map("name", name(other.msisdn), "age", age(other.msisdn),
                        "interest", interests(other.interest));
                for (int slot = 1; slot <= 4; slot++) info.put("avatar" + slot, other.avatars[slot - 1]);
                return reply(200, "", info);
            }
            case "receiveGift":
                for (Gift g : gifts) {
                    if (msisdn.equals(g.msisdn) && String.valueOf(g.id).equals(p.get("id_gift"))) {
                        if (g.status != 0) return reply(400, "This gift was already received", null);
                        g.status = 1;
                        return reply(200, "", 1);
                    }
                }
                return reply(404, "No such gift", null);
            default:
                return reply(404, "unknown service", null);
        }
    }

    /** The best partner for the player's settings: the most interests alike; opens the match. */
    private static String search(Player me, Map<String, String> p) {
        me.latitude = number(p.get("latitude"));
        me.longitude = number(p.get("longitude"));
        Player best = null;
        int bestShared = -1;
        for (Player other : players.values()) {
            if (other == me || open(me.msisdn, other.msisdn)) continue;
            String gender = gender(other.msisdn);
            if ((me.showSex == 1 && !"1".equals(gender)) || (me.showSex == 2 && !"0".equals(gender))) continue;
            Integer age = age(other.msisdn);
            if (age != null && (age < me.minAge || (me.maxAge < 100 && age > me.maxAge))) continue;
            Double km = km(me, other);
            if (km != null && me.distance > 0 && km > me.distance / 1000.0) continue;
            int shared = shared(me.interest, other.interest);
            if (shared > bestShared) {
                best = other;
                bestShared = shared;
            }
        }
        if (best == null) return reply(201, "", null);
        me.turns--;
        Match m = new Match();
        m.id = nextId++;
        m.idObject = "m" + m.id;
        m.msisdn = me.msisdn;
        m.msisdnMatch = best.msisdn;
        matches.put(m.idObject, m);
        Double km = km(me, best);
        Map<String, Object> found = map("age", age(best.msisdn), "distance", km == null ? 0.0 : Math.round(km * 10) / 10.0,
                "interestSimilarNumber", bestShared, "idObjectMatch", m.idObject, "name", name(best.msisdn),
                "msisdn", best.msisdn, "idSetQuestion", 1, "address", "", "interest", interests(best.interest),
                "gender", "1".equals(gender(best.msisdn)) ? "Male" : "0".equals(gender(best.msisdn)) ? "Female" : "");
        for (int slot = 1; slot <= 4; slot++) found.put("avatar" + slot, best.avatars[slot - 1]);
        return reply(200, "", found);
    }

    /**
     * The match seen by one side: 206 while the other side has not answered, else the score
     * (200 for the side that searched, 207 for the other) and, from 0.8, the gift.
     */
    private static String result(Match m, String msisdn) {
        boolean searcher = msisdn.equals(m.msisdn);
        Map<String, Object> data = map("avatarMsisdn", avatar(searcher ? m.msisdn : m.msisdnMatch),
                "avatarMsisdnMatch", avatar(searcher ? m.msisdnMatch : m.msisdn), "match", m.match, "types", 0);
        if (m.answer.isEmpty() || m.answerMatch.isEmpty()) return reply(206, "Waiting for your partner's answers", data);
        if (m.match.isEmpty()) {
            String[] a = m.answer.split(";"), b = m.answerMatch.split(";");
            int alike = 0;
            for (int i = 0; i < QUESTIONS.length; i++) {
                if (i < a.length && i < b.length && a[i].equals(b[i]) && !a[i].startsWith("-")) alike++;
            }
            m.match = String.format(Locale.US, "%.2f", alike / (double) QUESTIONS.length);
            m.status = 3;
            if (alike / (double) QUESTIONS.length >= 0.8) {
                gifts.add(gift(m.msisdn, m.msisdnMatch));
                gifts.add(gift(m.msisdnMatch, m.msisdn));
            }
        }
        data.put("match", m.match);
        if (Double.parseDouble(m.match) >= 0.8) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_YEAR, 30);
            data.put("types", 1);
            data.put("title", "You won a coffee voucher");
            data.put("content", "Coffee voucher for two");
            data.put("image", "");
            data.put("date", new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(end.getTime()));
        } else {
            data.put("content", "You answered " + Math.round(Double.parseDouble(m.match) * QUESTIONS.length) + " of "
                    + QUESTIONS.length + " questions alike");
        }
        return reply(searcher ? 200 : 207, "", data);
    }

    private static String history(String msisdn) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Gift g : gifts) {
            if (!msisdn.equals(g.msisdn)) continue;
            mine.add(map("id", g.id, "id_prize", 1, "name_prize", "Coffee voucher", "image_prize", "",
                    "content", "Coffee voucher for two", "code_voucher", g.code, "endtime_prize", g.end, "type_prize", 1,
                    "status", g.status, "msisdn", g.msisdn, "msisdn_match", g.msisdnMatch, "number", 1));
        }
        List<Map<String, Object>> yours = new ArrayList<>();
        for (Match m : matches.values()) {
            if (!msisdn.equals(m.msisdn) && !msisdn.equals(m.msisdnMatch)) continue;
            String other = msisdn.equals(m.msisdn) ? m.msisdnMatch : m.msisdn;
            yours.add(map("id", m.id, "idObject", m.idObject, "msisdn", m.msisdn, "msisdnmatch", m.msisdnMatch,
                    "names", name(other), "gender", "1".equals(gender(other)) ? 1 : 0, "imageMsisdn", avatar(m.msisdn),
                    "imageMsisdnMatch", avatar(m.msisdnMatch), "match", m.match, "status", m.status,
                    "questionnaireId", 1, "answer", m.answer, "answerMatch", m.answerMatch));
        }
        yours.sort((x, y) -> (Integer) y.get("id") - (Integer) x.get("id"));
        return reply(200, "", map("myGift", mine, "yourMatch", yours));
    }

    private static String userGame(Player me) {
        Map<String, Object> data = map("id", me.msisdn.hashCode(), "username", name(me.msisdn), "interest", me.interest,
                "distance", me.distance, "show_sex", me.showSex, "min_age", me.minAge, "max_age", me.maxAge,
                "music_background", me.music, "cache_avatar", me.cacheAvatar, "active", 1);
        for (int slot = 1; slot <= 4; slot++) data.put("avatar_" + slot, me.avatars[slot - 1]);
        Map<String, Object> body = map("code", 200, "desc", "", "errorCode", "0", "status", 200, "data", data);
        return GSON.toJson(body);
    }

    private static List<Map<String, Object>> questions(String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int q = 0; q < QUESTIONS.length; q++) {
            List<Map<String, Object>> answers = new ArrayList<>();
            for (int a = 1; a < QUESTIONS[q].length; a++) {
                answers.add(map("id", (q + 1) * 10 + a, "answer", QUESTIONS[q][a], "id_question", q + 1, "active", 1));
            }
            list.add(map("id_question", q + 1, "name_question", QUESTIONS[q][0], "answer", answers,
                    "link_music", base + "/gamedating/music/question" + (q + 1) + ".wav"));
        }
        return list;
    }

    private static void settings(Player player, Map<String, String> p) {
        if (p.get("interest") != null) player.interest = p.get("interest");
        if (p.get("distance") != null) player.distance = Integer.parseInt(p.get("distance"));
        if (p.get("show_sex") != null) player.showSex = Integer.parseInt(p.get("show_sex"));
        if (p.get("min_age") != null) player.minAge = Integer.parseInt(p.get("min_age"));
        if (p.get("max_age") != null) player.maxAge = Integer.parseInt(p.get("max_age"));
        if (p.get("music_background") != null) player.music = Integer.parseInt(p.get("music_background"));
    }

    /** Keeps the upload's photo for the slot (part avatarN); its link, or null without one. */
    private static String keepPhoto(Map<String, byte[]> files, String msisdn, int slot, String base) {
        byte[] photo = files.get("avatar" + slot);
        if (photo == null) return null;
        photos.put(msisdn + "/" + slot, photo);
        return base + "/gamedating/image/" + msisdn + "/" + slot + "?v=" + System.nanoTime();
    }

    private static Gift gift(String msisdn, String other) {
        Gift g = new Gift();
        g.id = nextId++;
        g.msisdn = msisdn;
        g.msisdnMatch = other;
        g.code = "DG" + g.id + Long.toString(System.nanoTime() % 100000, 36).toUpperCase(Locale.ROOT);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 30);
        g.end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ENGLISH).format(end.getTime());
        return g;
    }

    private static boolean open(String a, String b) {
        for (Match m : matches.values()) {
            if (m.status == 1 && ((a.equals(m.msisdn) && b.equals(m.msisdnMatch)) || (b.equals(m.msisdn) && a.equals(m.msisdnMatch)))) {
                return true;
            }
        }
        return false;
    }

    private static String answers(Match m, String msisdn) {
        if (msisdn.equals(m.msisdn)) return m.answer;
        return msisdn.equals(m.msisdnMatch) ? m.answerMatch : "-";
    }

    private static int shared(String a, String b) {
        List<String> mine = Arrays.asList(a.split(";"));
        int n = 0;
        for (String id : b.split(";")) if (!id.isEmpty() && mine.contains(id)) n++;
        return n;
    }

    private static List<Map<String, Object>> interests(String ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids.split(";")) {
            if (id.matches("\\d+") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= INTERESTS.length) {
                list.add(interest(Integer.parseInt(id)));
            }
        }
        return list;
    }

    private static Map<String, Object> interest(int id) {
        return map("id", id, "interest", INTERESTS[id - 1], "image_icon", "");
    }

    private static Double km(Player a, Player b) {
        if (a.latitude == null || a.longitude == null || b.latitude == null || b.longitude == null) return null;
        double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String name(String msisdn) {
        Map<String, String> user = Server.user(msisdn);
        String name = user == null ? "" : user.getOrDefault("name", "");
        return name.isEmpty() ? msisdn : name;
    }

    private static String gender(String msisdn) {
        Map<String, String> user = Server.user(msisdn);
        return user == null ? null : user.get("gender");
    }

    /** Years since the messenger profile's birthday (dd/MM/yyyy), or null without one. */
    private static Integer age(String msisdn) {
        Map<String, String> user = Server.user(msisdn);
        String birthday = user == null ? null : user.get("birthday");
        if (birthday == null || !birthday.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) return null;
        Calendar now = Calendar.getInstance();
        String[] d = birthday.split("/");
        int age = now.get(Calendar.YEAR) - Integer.parseInt(d[2]);
        if (now.get(Calendar.MONTH) + 1 < Integer.parseInt(d[1])
                || (now.get(Calendar.MONTH) + 1 == Integer.parseInt(d[1]) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(d[0]))) {
            age--;
        }
        return age;
    }

    private static String avatar(String msisdn) {
        Player player = players.get(msisdn);
        if (player == null) return "";
        for (String a : player.avatars) if (a != null && !a.isEmpty()) return a;
        return "";
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String reply(int code, String desc, Object data) {
        return GSON.toJson(map("code", code, "desc", desc, "data", data));
    }

    /** One second of silence as an 8 kHz 8-bit mono WAV. */
    private static byte[] silence() {
        int n = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, n, 4);
        le(out, n, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write(128);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xff);
    }

    private static void send(HttpExchange ex, int status, byte[] out) throws IOException {
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out.length > 0) os.write(out);
        }
    }

    /** A multipart/form-data body: text parts into p, file parts (with a filename) into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(name.group(1), bytes);
            else p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
