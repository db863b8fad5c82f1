// Stand-in for the messenger backend's settings calls, answered from what it keeps in memory; routed by Server.
package backend.messenger;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings' calls, signed as the profile calls are (Server checks the signature first) and
 * answered encrypted under the token:
 * <ul>
 * <li>POST /ReengBackendBiz/user/deactive: ends the session (the token no longer signs in).</li>
 * <li>POST /ReengBackendBiz/user/setSetting (autoSmsOut, receiveSmsOut: 1 or 0): kept with the user.</li>
 * <li>POST /ReengBackendBiz/backup/upload (file: the backup in base64): kept, and listed first by
 * backup/getInfo with its path; GET /backup/download?id=.. (unsigned, on the file domain) gives it back.</li>
 * <li>POST /ReengBackendBiz/money/request (to, amount): refused (402) over the sender's balance
 * (each account opens with {@link #OPENING_BALANCE}); else a request id, and its OTP goes out by
 * "SMS"; POST money/confirm (requestId, otp): moves the amount, {"code":200,"cmId":..}; 403 on a wrong OTP.</li>
 * <li>/ReengBackendBiz/avno/* (second numbers; signed as security = encrypt(msisdn + timestamp,
 * token), plain JSON): getListNumber and searchNumber (keyword; page from 1, size) list the free
 * numbers of the stand-in's stock {"code":200,"data":[{"number":..}]}; requestOtp (avno) texts a
 * code; register (avno, otp) takes the number ({"code":0} on a wrong code).</li>
 * <li>The profile album's pictures: see {@link #serveAlbum}.</li>
 * <li>POST /ReengBackendBiz/user/feedback (content): kept with the sender's number (see
 * {@link Server#feedback}); 400 when blank.</li>
 * <li>user/getInfo carries the ID on file (identityNumber, identityDetail) of a subscriber: see {@link #withId}.</li>
 * <li>POST /ReengBackendBiz/v2/user/setting/onOffTab (data; security = encrypt(msisdn + data + token +
 * timestamp, token), plain JSON): the home's tabs, kept with the user (user/getInfo's "tabs").</li>
 * </ul>
 */
class SettingsBackend {
    /** The second numbers the stand-in offers, and who took which. */
    private static final java.util.List<String> stock = new java.util.ArrayList<>();
    private static final Map<String, String> taken = new ConcurrentHashMap<>();
    private static final Map<String, String> avnoCodes = new ConcurrentHashMap<>();

    static {
        for (int i = 1; i <= 30; i++) stock.add(String.format("+5093800%04d", i * 7));
    }

    /** The ID each subscriber registered their line with, by number. */
    private static final Map<String, String> ids = new ConcurrentHashMap<>();

    /**
     * The user's info with the ID on file: the operator's subscribers (the mobile numbers of its
     * country, the app's home region) registered their line with a national ID card; other numbers
     * (from abroad, fixed lines) have none.
     */
    static Map<String, String> withId(Map<String, String> user) {
        Map<String, String> info = new java.util.LinkedHashMap<>(user);
        String msisdn = user.getOrDefault("msisdn", "");
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = util.parse(msisdn, PhoneNumberHelper.DEFAULT_REGION);
            PhoneNumberUtil.PhoneNumberType type = util.getNumberType(number);
            if (!PhoneNumberHelper.DEFAULT_REGION.equals(util.getRegionCodeForNumber(number))
                    || type != PhoneNumberUtil.PhoneNumberType.MOBILE && type != PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE) return info;
        } catch (NumberParseException e) {
            return info;
        }
        info.put("identityNumber", ids.computeIfAbsent(msisdn, k -> String.format("%010d", new java.util.Random().nextInt(1_000_000_000))));
        info.put("identityDetail", "National ID card");
        return info;
    }

    /** The second-number calls; user is the caller's account (null when unknown). */
    static String avno(String path, Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user == null ? null : user.get("token");
        if (token == null || !com.jalrolix.mocha.helper.guestbook.SecurityHelper.decrypt(p.getOrDefault("security", ""), token)
                .equals(msisdn + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        String number = p.getOrDefault("avno", "");
        if (path.endsWith("/getListNumber") || path.endsWith("/searchNumber")) {
            String keyword = p.getOrDefault("keyword", "").replaceAll("\\D", "");
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1"))), size = Integer.parseInt(p.getOrDefault("size", "20"));
            java.util.List<String> free = new java.util.ArrayList<>();
            for (String n : stock) if (!taken.containsKey(n) && n.contains(keyword)) free.add(n);
            org.json.JSONArray data = new org.json.JSONArray();
            for (int i = (page - 1) * size; i < Math.min(free.size(), page * size); i++) {
                data.put(new org.json.JSONObject(java.util.Collections.singletonMap("number", free.get(i))));
            }
            return "{\"code\":200,\"data\":" + data + "}";
        } else if (path.endsWith("/requestOtp")) {
            if (!stock.contains(number) || taken.containsKey(number)) return "{\"code\":404,\"desc\":\"The number is not free\"}";
            String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
            avnoCodes.put(msisdn + ">" + number, code);
            Server.text(msisdn, "Your code for " + number + " is: " + code);
            return "{\"code\":200,\"simSerial\":\"\"}";
        } else if (path.endsWith("/register")) {
            if (!p.getOrDefault("otp", "").equals(avnoCodes.get(msisdn + ">" + number)) || taken.containsKey(number)) {
                return "{\"code\":0,\"desc\":\"Wrong code\"}";
            }
            avnoCodes.remove(msisdn + ">" + number);
            taken.put(number, msisdn);
            return "{\"code\":200,\"desc\":\"" + number + " is now your second number\"}";
        }
        return "{\"code\":404,\"desc\":\"unknown service\"}";
    }

    /** The home's tabs (data: the shown tabs' names in order, joined by "|", or "notab"): kept with the account. */
    static String onOffTab(Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim(), data = p.getOrDefault("data", "");
        String token = user == null ? null : user.get("token");
        if (token == null || data.isEmpty() || !com.jalrolix.mocha.helper.guestbook.SecurityHelper.decrypt(p.getOrDefault("security", ""), token)
                .equals(msisdn + data + token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        user.put("tabs", data);
        return "{\"code\":200}";
    }

    /** What an account holds before any transfer. */
    static final long OPENING_BALANCE = 500000;
    private static final Map<String, Long> balances = new ConcurrentHashMap<>();
    /** Pending transfers by request id: sender, receiver, amount, otp. */
    private static final Map<String, String[]> transfers = new ConcurrentHashMap<>();

    /** The number's balance now. */
    static long balance(String msisdn) {
        return balances.getOrDefault(msisdn, OPENING_BALANCE);
    }

    /** The profile albums' and the feed posts' pictures by id. */
    private static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    /**
     * The profile album's uploads, read before the body is parsed as a form: POST
     * /ReengBackendBiz/image_profile_upload_url (multipart: msisdn, countryCode, languageCode, timestamp,
     * security = encrypt(msisdn + countryCode + languageCode + "image" + token + timestamp, token), the
     * picture as a file part) keeps the picture: {"errorCode":200,"desc":id,"link":..}, 401 on a wrong
     * signature; GET /ReengBackendBiz/albumfile/ID gives it back, or 404. A feed post's picture, POST
     * /ReengBackendBiz/upload_image_social_onmedia (multipart: msisdn, token, ratio, the picture as a
     * file part), is kept the same way: {"errorCode":0,"desc":id,"link":..,"thumb":..,"ratio":..}, 401 on a
     * wrong token. False when the path is none of these.
     */
    static boolean serveAlbum(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/ReengBackendBiz/albumfile/")) {
            byte[] picture = pictures.get(path.substring(path.lastIndexOf('/') + 1));
            if (picture == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            } else {
                send(ex, picture);
            }
            return true;
        }
        boolean social = path.endsWith("/upload_image_social_onmedia");
        if (!social && !path.endsWith("/image_profile_upload_url")) return false;
        byte[] body;
        try (java.io.InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, String> f = new java.util.HashMap<>();
        byte[] file = null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            String all = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote("--" + type.substring(b + 9).replace("\"", "")))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) continue;
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if (part.substring(0, head).contains("filename=")) file = value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                else f.put(name.group(1), value);
            }
        }
        String msisdn = f.getOrDefault("msisdn", ""), token = Server.token(msisdn), reply;
        if (social ? token == null || !token.equals(f.get("token")) : token == null || !com.jalrolix.mocha.helper.guestbook.SecurityHelper.decrypt(f.getOrDefault("security", ""), token).equals(
                msisdn + f.getOrDefault("countryCode", "") + f.getOrDefault("languageCode", "") + "image" + token + f.get("timestamp"))) {
            reply = "{\"errorCode\":401,\"desc\":\"not authorized\"}";
        } else if (file == null || file.length == 0) {
            reply = "{\"errorCode\":400,\"desc\":\"no file\"}";
        } else {
            String id = UUID.randomUUID().toString().replace("-", "");
            pictures.put(id, file);
            String link = "/ReengBackendBiz/albumfile/" + id;
            reply = social ? "{\"errorCode\":0,\"desc\":\"" + id + "\",\"link\":\"" + link + "\",\"thumb\":\"" + link + "\",\"ratio\":"
                    + ratio(f.get("ratio")) + "}" : "{\"errorCode\":200,\"desc\":\"" + id + "\",\"link\":\"" + link + "\"}";
        }
        send(ex, reply.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return true;
    }

    /** The picture's width to height as the upload gave it; 1 when it gave none. */
    private static double ratio(String ratio) {
        try {
            return Double.parseDouble(ratio);
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static void send(HttpExchange ex, byte[] out) throws IOException {
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The backups' files by id. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Serves the unsigned downloads; false when the path is not one. */
    static boolean serve(HttpExchange ex, Map<String, String> p) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/backup/download")) return false;
        byte[] file = files.get(p.getOrDefault("id", ""));
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return true;
        }
        ex.sendResponseHeaders(200, file.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file);
        }
        return true;
    }

    /** The feedback each number sent, oldest first. */
    static final Map<String, java.util.List<String>> feedback = new ConcurrentHashMap<>();

    /** The answer to a settings call, or null when the path is not one. */
    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        if (path.endsWith("/user/feedback")) {
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) return "{\"code\":400,\"desc\":\"no feedback\"}";
            feedback.computeIfAbsent(user.get("msisdn"), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(content);
            return "{\"code\":200}";
        } else if (path.endsWith("/user/deactive")) {
            user.remove("token");
            return "{\"code\":200}";
        } else if (path.endsWith("/user/setSetting")) {
            for (String k : new String[]{"autoSmsOut", "receiveSmsOut"}) if (p.containsKey(k)) user.put(k, p.get(k));
            return Server.json(200, user, "token");
        } else if (path.endsWith("/backup/upload")) {
            byte[] file = Base64.getDecoder().decode(p.getOrDefault("file", ""));
            if (file.length == 0) return "{\"code\":400,\"desc\":\"no file\"}";
            String id = UUID.randomUUID().toString();
            files.put(id, file);
            String entry = "{\"id\":\"" + id + "\",\"path\":\"backup/download?id=" + id + "\",\"name\":\"backup_message\",\"createdTime\":"
                    + System.currentTimeMillis() + "}";
            String older = user.getOrDefault("backups", "");
            user.put("backups", older.isEmpty() ? entry : entry + "," + older);
            return "{\"code\":200,\"id\":\"" + id + "\"}";
        } else if (path.endsWith("/money/request")) {
            long amount;
            try {
                amount = Long.parseLong(p.getOrDefault("amount", ""));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            String from = user.get("msisdn");
            if (amount < 1) return "{\"code\":400,\"desc\":\"Enter an amount\"}";
            if (amount > balance(from)) return "{\"code\":402,\"desc\":\"The amount is over your balance (" + balance(from) + ")\"}";
            String id = UUID.randomUUID().toString(), otp = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            transfers.put(id, new String[]{from, p.getOrDefault("to", ""), String.valueOf(amount), otp});
            Server.text(from, "Your transfer code is: " + otp);
            return "{\"code\":200,\"requestId\":\"" + id + "\"}";
        } else if (path.endsWith("/money/confirm")) {
            String[] t = transfers.get(p.getOrDefault("requestId", ""));
            if (t == null || !t[0].equals(user.get("msisdn"))) return "{\"code\":404,\"desc\":\"No such transfer\"}";
            if (!t[3].equals(p.get("otp"))) return "{\"code\":403,\"desc\":\"Wrong code\"}";
            long amount = Long.parseLong(t[2]);
            if (amount > balance(t[0])) return "{\"code\":402,\"desc\":\"The amount is over your balance\"}";
            transfers.remove(p.get("requestId"));
            balances.put(t[0], balance(t[0]) - amount);
            balances.put(t[1], balance(t[1]) + amount);
            return "{\"code\":200,\"cmId\":\"" + UUID.randomUUID() + "\"}";
        }
        return null;
    }
}
