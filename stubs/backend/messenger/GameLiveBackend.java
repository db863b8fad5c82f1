// Stand-in for the live game's server (its REST calls under /gameTH/mocha/ on the loopback server and its STOMP web socket), answering from the one game it keeps.
package backend.messenger;

import com.jalrolix.mocha.helper.security.Md5Util;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * The live game (LiveGameClient, SocketManager). {@link #start} makes the server's RSA key pair and
 * sets the config entries public.key.video.game.streaming (the public key, Base64 of X.509),
 * domain.video.game.streaming.api (this server) and domain.video.game.streaming.ws (its web socket).
 * <ul>
 * <li>REST, query fields msisdn, domain, timestamp, token, security: the security is RSA (PKCS#1
 * blocks, Base64) over {"token", "md5": md5(msisdn + token + timestamp)}; the player is the session
 * whose token it is. An unknown token or a wrong security gets 401.</li>
 * <li>gameTH/mocha/getdetailgame: {"code":200,"timeserver","result":{id, name, type, timeStart,
 * timeStartStr, TimeStop, total_prize, prize_special, active (3 before the first question, 2 while
 * playing, 0 when over), currentQuestion}}.</li>
 * <li>gameTH/mocha/answer (questionId: the question's number, gameId, answer: the picked answer's
 * text): kept while the question is open, once a player, and judged against the game's own key;
 * 201 when the question is not open or the player answered already.</li>
 * <li>gameTH/mocha/checkresult (questionId, gameId): result "1" when the player's answer was right,
 * else "0"; gameTH/mocha/getlistuserwin (questionId, gameId): those who answered it right, each with
 * their prize (see {@link #share}).</li>
 * <li>STOMP 1.2 over the web socket: CONNECT, SUBSCRIBE, DISCONNECT. /topic/gameTH gets the game's
 * messages as JSON: {@link #ask} sends the next question (type 1, with its answers; its timeLimit is
 * its place in the round, 4 the special question that ends it), {@link #close} ends it (type 2:
 * totalNumber, how many players answered it right; prize, each one's share; after the special question
 * type 5: result, its winners, each with the whole prize_special).</li>
 * </ul>
 * {@link #reset} starts a new game.
 */
public final class GameLiveBackend {
    public static final String TOPIC = "/topic/gameTH";
    private static final int GAME_ID = 7;
    private static final long TOTAL_PRIZE = 3000000, PRIZE_SPECIAL = 500000;
    /** The questions, the special one last: text, then four answers, the right one marked by a leading '*'. */
    private static final String[][] QUESTIONS = {
            {"Which planet is the largest?", "Mars", "*Jupiter", "Venus", "Mercury"},
            {"How many days has a leap year?", "365", "364", "*366", "367"},
            {"Which gas do plants take in?", "Oxygen", "Nitrogen", "Helium", "*Carbon dioxide"},
            {"Which is the longest river?", "*Nile", "Danube", "Rhine", "Seine"}};
    private static final long timeStart = System.currentTimeMillis() + 10 * 60 * 1000;
    private static KeyPair keys;
    /** Each question's answers by number (1 ...): who answered, and whether right. */
    private static final Map<Integer, Map<String, Boolean>> answers = new ConcurrentHashMap<>();
    /** The questions asked, and whether the last one is still open. */
    private static int asked;
    private static boolean open;
    /** Each STOMP connection's subscription id to the game's topic. */
    private static final Map<WebSocket, String> watching = new ConcurrentHashMap<>();
    private static final AtomicInteger messageIds = new AtomicInteger();

    private GameLiveBackend() {
    }

    /** Serves the web socket on loopback and hands out the game's settings in the config. */
    static void start(String url) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer socket = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                watching.remove(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                for (String frame : message.split("\0")) stomp(conn, frame);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (conn == null) started.countDown();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        socket.setDaemon(true);
        socket.setReuseAddr(true);
        socket.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Server.config("public.key.video.game.streaming", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        Server.config("domain.video.game.streaming.api", url + "/");
        Server.config("domain.video.game.streaming.ws", "ws://127.0.0.1:" + socket.getPort() + "/stomp");
    }

    /** One STOMP frame from a client. */
    private static void stomp(WebSocket conn, String frame) {
        String[] lines = frame.replaceFirst("^[\r\n]+", "").split("\r?\n");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length && !lines[i].isEmpty(); i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
        }
        switch (lines[0]) {
            case "CONNECT":
            case "STOMP":
                conn.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\0");
                break;
            case "SUBSCRIBE":
                if (TOPIC.equals(headers.get("destination"))) watching.put(conn, headers.getOrDefault("id", "0"));
                break;
            case "DISCONNECT":
                watching.remove(conn);
                conn.close();
                break;
            default:
                break;
        }
    }

    /** How many players watch the game's topic. */
    public static int watchers() {
        return watching.size();
    }

    /** How many players answered the question (by its number, 1 ...). */
    public static int answers(int number) {
        Map<String, Boolean> given = answers.get(number);
        return given == null ? 0 : given.size();
    }

    /** Starts a new game: no question asked, no answers kept. */
    public static synchronized void reset() {
        asked = 0;
        open = false;
        answers.clear();
    }

    /** Sends the next question to the players (the previous one closes first); false when none is left. */
    public static synchronized boolean ask() {
        if (open) close();
        if (asked == QUESTIONS.length) return false;
        String[] q = QUESTIONS[asked++];
        JSONArray options = new JSONArray();
        for (int i = 1; i < q.length; i++) {
            options.put(new JSONObject(map("id", i, "questionID", asked, "title", q[i].replace("*", ""), "is_true", q[i].startsWith("*") ? 1 : 0)));
        }
        answers.put(asked, new ConcurrentHashMap<>());
        open = true;
        push(map("type", 1, "timeServer", System.currentTimeMillis(), "question", new JSONObject(map("id", GAME_ID, "number", asked,
                "content", q[0], "answers", options, "timeLimit", asked, "totalAnswer", asked == QUESTIONS.length ? PRIZE_SPECIAL : 0))));
        return true;
    }

    /** Closes the open question and sends its outcome: how many answered right, and each one's share (the special's winners). */
    public static synchronized void close() {
        if (!open) return;
        open = false;
        long right = answers.get(asked).values().stream().filter(r -> r).count();
        if (asked == QUESTIONS.length) push(map("type", 5, "timeServer", System.currentTimeMillis(), "result", winners(asked)));
        else push(map("type", 2, "timeServer", System.currentTimeMillis(), "totalNumber", right, "prize", share(asked, right)));
    }

    /**
     * A winner's prize: a question before the special one splits its part of the total among its winners; each winner of
     * the special question gets the whole special prize, its totalAnswer, which the screen shows as the winner's prize.
     */
    private static long share(int number, long winners) {
        return winners == 0 ? 0 : number == QUESTIONS.length ? PRIZE_SPECIAL : TOTAL_PRIZE / (QUESTIONS.length - 1) / winners;
    }

    /** Those who answered the question right, each with their prize. */
    private static JSONArray winners(int number) {
        Map<String, Boolean> given = answers.get(number);
        JSONArray winners = new JSONArray();
        long share = share(number, given.values().stream().filter(r -> r).count());
        for (Map.Entry<String, Boolean> a : given.entrySet()) {
            if (!a.getValue()) continue;
            Map<String, String> user = Server.user(a.getKey());
            winners.put(new JSONObject(map("id", a.getKey(), "msisdn", a.getKey(), "name", user == null ? "" : user.get("name"), "prize", share)));
        }
        return winners;
    }

    private static void push(Map<String, Object> message) {
        String body = new JSONObject(message).toString();
        for (Map.Entry<WebSocket, String> w : watching.entrySet()) {
            if (w.getKey().isOpen()) w.getKey().send("MESSAGE\ndestination:" + TOPIC + "\nsubscription:" + w.getValue() + "\nmessage-id:"
                    + messageIds.incrementAndGet() + "\ncontent-type:application/json\n\n" + body + "\0");
        }
    }

    static synchronized String answer(String path, Map<String, String> p) {
        String token = p.getOrDefault("token", ""), player = Server.msisdnOfToken(token);
        if (player == null || !signed(p, token)) return "{\"code\":401,\"desc\":\"not authorized\"}";
        int number;
        try {
            number = Integer.parseInt(p.getOrDefault("questionId", "0"));
        } catch (NumberFormatException e) {
            number = 0;
        }
        Map<String, Boolean> given = answers.get(number);
        if (path.endsWith("/getdetailgame")) {
            Map<String, Object> game = map("id", GAME_ID, "name", "Evening quiz", "type", 1, "link_game", "", "timeStart", timeStart,
                    "timeStartStr", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(timeStart)), "TimeStop", timeStart + 30 * 60 * 1000,
                    "total_prize", String.valueOf(TOTAL_PRIZE), "prize_special", String.valueOf(PRIZE_SPECIAL),
                    "active", asked == 0 ? 3 : asked < QUESTIONS.length || open ? 2 : 0, "currentQuestion", asked);
            return new JSONObject(map("code", 200, "desc", "success", "timeserver", System.currentTimeMillis(), "result", new JSONObject(game))).toString();
        }
        if (!String.valueOf(GAME_ID).equals(p.get("gameId")) || given == null) return "{\"code\":404,\"desc\":\"no such question\"}";
        if (path.endsWith("/answer")) {
            if (!open || number != asked || given.containsKey(player)) return "{\"code\":201,\"desc\":\"the question is closed or answered\"}";
            String right = "";
            for (String a : QUESTIONS[number - 1]) if (a.startsWith("*")) right = a.substring(1);
            given.put(player, right.equals(p.getOrDefault("answer", "")));
            return "{\"code\":200,\"desc\":\"success\"}";
        }
        if (path.endsWith("/checkresult")) {
            return new JSONObject(map("code", 200, "desc", "success", "result", Boolean.TRUE.equals(given.get(player)) ? "1" : "0")).toString();
        }
        if (path.endsWith("/getlistuserwin")) {
            return new JSONObject(map("code", 200, "desc", "success", "result", winners(number))).toString();
        }
        return "{\"code\":404,\"desc\":\"unknown service\"}";
    }

    /** Whether the security field holds the request's token and md5(msisdn + token + timestamp), under the server's key. */
    private static boolean signed(Map<String, String> p, String token) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] data = Base64.getDecoder().decode(p.getOrDefault("security", ""));
            int block = (((RSAPrivateKey) keys.getPrivate()).getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                plain.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            JSONObject security = new JSONObject(plain.toString(StandardCharsets.UTF_8.name()));
            return token.equals(security.optString("token"))
                    && Md5Util.encrypt(p.get("msisdn") + token + p.get("timestamp")).equals(security.optString("md5"));
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
