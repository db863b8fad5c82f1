// Stand-in for the messenger backend's settings calls, answered from what it keeps in memory; routed by Server.
package backend.messenger;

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
 * </ul>
 */
class SettingsBackend {
    /** What an account holds before any transfer. */
    static final long OPENING_BALANCE = 500000;
    private static final Map<String, Long> balances = new ConcurrentHashMap<>();
    /** Pending transfers by request id: sender, receiver, amount, otp. */
    private static final Map<String, String[]> transfers = new ConcurrentHashMap<>();

    /** The number's balance now. */
    static long balance(String msisdn) {
        return balances.getOrDefault(msisdn, OPENING_BALANCE);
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

    /** The answer to a settings call, or null when the path is not one. */
    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        if (path.endsWith("/user/deactive")) {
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
            Server.sms(from, "Your transfer code is: " + otp);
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
