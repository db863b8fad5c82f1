// Stand-in for the messenger's backend (REST and XMPP chat server), serving on loopback for the start and the tests.
package backend.messenger;

import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The protocol (base URL in the system property "mocha.server", chat server "host:port" in
 * "mocha.xmpp"):
 * <ul>
 * <li>POST /ReengBackendBiz/genotp/v1 msisdn: a new code for the number, sent by "SMS" (see
 * {@link #lastSms}); {"code":200,"passLength":6}, 400 for a malformed number.</li>
 * <li>POST /ReengBackendBiz/login/v1 msisdn, password (the code), loginType=code: body encrypted
 * under the code (SecurityHelper): {"code":200,"token":..,"msisdn":..,"name":..}; 401 plain on a
 * wrong code.</li>
 * <li>GET /ReengBackendBiz/user/getInfo (with a subscriber's ID on file, see SettingsBackend) and
 * POST /ReengBackendBiz/user/setInfo (name, birthday, gender, status), GET
 * /ReengBackendBiz/backup/getInfo (the account's backups: {"backupFiles":[..]}),
 * POST /ReengBackendBiz/contact/sync (contacts: numbers joined by ","): each with msisdn,
 * timestamp and security = SecurityHelper.encrypt(msisdn + token + timestamp, token); replies
 * encrypted under the token; 401 plain when the security is wrong.</li>
 * <li>POST /ReengBackendBiz/user/uploadAvatar (signed as above; avatar: the picture in base64):
 * kept as the number's avatar, its time becomes the user's lastChangeAvatar; GET
 * /api/thumbnail/download[-orginal]?ac=number (v, t, u ignored): the picture, or 404.</li>
 * <li>GET /ReengBackendBiz/config/getConfig (signed as above): the config entries the server keeps
 * (see {@link #config}), {"code":200, key: value, ...}, encrypted under the token.</li>
 * <li>/ReengBackendBiz/selfcare/accounts/* and /ReengBackendBiz/upoint/*: see {@link SelfCareBackend}.</li>
 * <li>.../gamedating/* and .../push/upAvatarGameDating[V2] (the dating game): see {@link DatingGameBackend}.</li>
 * <li>/ReengBackendBiz/survey/*: see {@link SurveyBackend}.</li>
 * <li>/BackendBiz/guideline/* and the guides' page /guides: see {@link GuideBackend}.</li>
 * <li>/language/translate/v2 (the translation service, its address the config's "translate.url"): see {@link TranslateBackend}.</li>
 * <li>/BackendBiz/loyalty/*: the loyalty home, gifts by category and redeeming them, see {@link LoyaltyBackend}.</li>
 * <li>/ReengBackendBiz/accumulate/*, get_list_game and the games' pages /games/{id}: see {@link GamesBackend}.</li>
 * <li>/gameTH/mocha/* and the live game's STOMP web socket: see {@link GameLiveBackend}.</li>
 * <li>Calls: the call set-up IQ, call stanzas and /ReengBackendBiz/call_subscription_*, callout/getBalance, the plan's terms /callout/terms: see {@link CallsBackend}.</li>
 * <li>/KeengWSRestful/*: the music catalogue and its songs' audio, and .../post_, get_ and accept_stranger_music: the stranger music rooms, see {@link MusicBackend}.</li>
 * <li>/onMediaBackendBiz/search/music and search/musicSuggest: the home's search of the catalogue's songs and music videos, see {@link MusicBackend}.</li>
 * <li>The settings' calls (session end, settings, stickers, backups, money, numbers, web pages, the home's tabs): see {@link SettingsBackend}.</li>
 * <li>POST /ReengBackendBiz/block/getList and block/setList (signed as above; list: a JSON array of
 * {"msisdn":..,"state":1 block or 0 unblock}): the account's blocked numbers, kept here, answered
 * in plain JSON: {"code":200,"numbers":[..]} and {"code":200}.</li>
 * <li>/ReengBackendBiz/sticker/* (the sticker store's collections, their stickers and pictures): see {@link StickerBackend}.</li>
 * <li>/ReengBackendBiz/book_* (the guest books, their templates and votes): see {@link GuestBookBackend}.</li>
 * <li>/onMediaBackendBiz/onmedia/relationship/*: the friends and friend requests (see {@link ContactsBackend}).</li>
 * <li>/onMediaBackendBiz/onmedia/getTabHome and getFeed: the home's and the feed's lists, plain
 * JSON (see {@link #onMedia}); the feed's posts, likes and comments: see {@link HomeBackend}.</li>
 * <li>/ReengBackendBiz/file_upload_url and /ReengBackendBiz/chatfile/ID (the chat's files), POST
 * /ReengBackendBiz/setting/noNotifyThreads and /ReengBackendBiz/group/* (signed as above; plain
 * answers; a group's messages go to its members) and the polls (/ReengBackendBiz/poll_create,
 * /ReengBackendBiz/poll/*), joining a group by its QR (/ReengBackendBiz/invite-group/*) and a group's
 * permissions (/ReengBackendBiz/settingApp/setGroupPermission) and a group's documents (/ReengBackendBiz/get_group_document): see {@link ChatBackend}.</li>
 * <li>XMPP: stream, STARTTLS (required; the certificate, for 127.0.0.1, made at the start by the JDK's keytool and
 * set in "mocha.xmpp.cert" for the app to trust), SASL PLAIN (msisdn, token; refused before TLS), bind, presence; message stanzas (chat messages and
 * their receipts) go to "msisdn@reeng" as sent, stamped with the sender, and wait for a recipient
 * who is offline until its next presence; those from a number that the recipient blocked are dropped.</li>
 * </ul>
 */
public class Server {
    public static final String DOMAIN = "reeng";
    private static String url;
    private static String xmppAddress;
    /** The chat server's key and its certificate (PEM). */
    private static KeyManager[] tls;
    private static String certificate;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> sms = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private static final Map<String, Session> online = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> offline = new ConcurrentHashMap<>();
    /** The avatar each number uploaded (the picture's bytes). */
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    /** Who follows whom, as "follower>followed". */
    private static final java.util.Set<String> follows = ConcurrentHashMap.newKeySet();
    /** The app's config entries that the server hands out (none until set). */
    private static final Map<String, String> config = new ConcurrentHashMap<>();
    /** Each account's blocked numbers. */
    private static final Map<String, java.util.Set<String>> blocks = new ConcurrentHashMap<>();

    /** Starts both servers once and points the app's settings at them; returns the base URL. */
    public static synchronized String start() {
        if (url == null) try {
            InetAddress lo = InetAddress.getLoopbackAddress();
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
            http.createContext("/", Server::handle);
            // a thread a request: a client that stops reading one answer holds up no other
            http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "http-stand-in");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            ServerSocket xmpp = new ServerSocket(0, 50, lo);
            tls = chatTls();
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = xmpp.accept();
                        Thread t = new Thread(new Session(s)::run, "xmpp-session");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "xmpp-accept");
            accept.setDaemon(true);
            accept.start();
            url = "http://127.0.0.1:" + http.getAddress().getPort();
            xmppAddress = "127.0.0.1:" + xmpp.getLocalPort();
            GameLiveBackend.start(url);
            config("translate.url", url + TranslateBackend.PATH);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Each Robolectric sandbox loads its own copy of this class: the settings follow the copy started last.
        System.setProperty("mocha.server", url);
        System.setProperty("mocha.xmpp", xmppAddress);
        System.setProperty("mocha.xmpp.cert", certificate);
        return url;
    }

    /** A key pair and self-signed certificate for 127.0.0.1 (the JDK's keytool makes them) for the chat server's TLS. */
    private static KeyManager[] chatTls() throws Exception {
        File store = File.createTempFile("chat-server", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
                "-alias", "chat", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "365", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "stand-in").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "stand-in".toCharArray());
        }
        certificate = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(keys.getCertificate("chat").getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "stand-in".toCharArray());
        return keyManagers.getKeyManagers();
    }

    /** Sets the config entry the server hands out under the key (null removes it). */
    public static void config(String key, String value) {
        if (value == null) config.remove(key);
        else config.put(key, value);
    }

    /** The config entry the server hands out under the key, or null. */
    static String config(String key) {
        return key == null ? null : config.get(key);
    }

    /** Sends a text message to the number, as the operator's SMS would (kept as its last one). */
    static void text(String msisdn, String message) {
        sms.put(msisdn, message);
    }

    /** The last text message sent to the number (the login code goes out this way). */
    public static String lastSms(String msisdn) {
        return sms.get(msisdn);
    }

    /** The feedback the number sent from the app, oldest first. */
    public static List<String> feedback(String msisdn) {
        return SettingsBackend.feedback.getOrDefault(msisdn, Collections.emptyList());
    }

    /** The account kept for the number (name, gender, birthday, token ...), or null. */
    static Map<String, String> user(String msisdn) {
        return users.get(msisdn);
    }

    /** Sends the stanza to the number, or keeps it until the number's next presence. */
    static void deliverOrKeep(String to, String stanza) {
        if (!Session.deliver(to, stanza)) offline.computeIfAbsent(to, k -> Collections.synchronizedList(new ArrayList<>())).add(stanza);
    }

    /** The number's session token, null before its login. */
    static String token(String msisdn) {
        Map<String, String> user = users.get(msisdn);
        return user == null ? null : user.get("token");
    }

    /** The number whose session token this is, or null. */
    static String msisdnOfToken(String token) {
        for (Map.Entry<String, Map<String, String>> e : users.entrySet()) {
            if (token != null && token.equals(e.getValue().get("token"))) return e.getKey();
        }
        return null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        if (DatingGameBackend.handles(ex)) return;
        if (ChatBackend.serve(ex)) return;
        if (SettingsBackend.serveAlbum(ex)) return;
        if (GuestBookBackend.serve(ex)) return;
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        if (ex.getRequestURI().getPath().startsWith("/KeengWSRestful/") || ex.getRequestURI().getPath().startsWith("/onMediaBackendBiz/search/music")) { MusicBackend.handle(ex, p); return; }
        if (SettingsBackend.serve(ex, p)) return;
        if (StickerBackend.serve(ex, p)) return;
        if (ex.getRequestURI().getPath().startsWith("/api/thumbnail/download")) {
            avatar(ex, p.getOrDefault("ac", ""));
            return;
        }
        String body = answer(ex.getRequestURI().getPath(), p);
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(body.startsWith("{\"code\":40") ? 401 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String answer(String path, Map<String, String> p) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        if (path.endsWith("/genotp/v1")) {
            if (!msisdn.matches("\\+?\\d{8,15}")) return "{\"code\":400,\"desc\":\"invalid number\"}";
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(msisdn, code);
            sms.put(msisdn, "Your mocha code is: " + code);
            return "{\"code\":200,\"passLength\":6}";
        }
        if (path.endsWith("/login/v1")) {
            String code = p.getOrDefault("password", "");
            if (code.isEmpty() || !code.equals(codes.get(msisdn))) return "{\"code\":401,\"desc\":\"wrong code\"}";
            codes.remove(msisdn);
            Map<String, String> user = users.computeIfAbsent(msisdn, k -> new LinkedHashMap<>());
            byte[] t = new byte[16];
            random.nextBytes(t);
            user.put("token", Base64.getUrlEncoder().withoutPadding().encodeToString(t));
            user.put("msisdn", msisdn);
            user.putIfAbsent("name", "");
            return SecurityHelper.encrypt(null, json(200, user, null), code);
        }
        if (path.contains("/selfcare/accounts/") || path.contains("/upoint/")) return SelfCareBackend.answer(path, p, users.get(msisdn));
        if (path.contains("/ReengBackendBiz/survey/")) return SurveyBackend.answer(path, p, users.get(msisdn));
        if (path.contains("/BackendBiz/guideline/")) return GuideBackend.answer(path, p, users.get(msisdn));
        if (path.equals("/guides")) return GuideBackend.page();
        if (path.equals("/callout/terms")) return CallsBackend.terms();
        if (path.equals(TranslateBackend.PATH)) return TranslateBackend.answer(p);
        if (path.contains("/BackendBiz/loyalty/")) return LoyaltyBackend.answer(path, p, users.get(msisdn));
        if (path.startsWith("/games/")) {
            String page = GamesBackend.page(path);
            return page != null ? page : "{\"code\":404,\"desc\":\"no such game\"}";
        }
        if (path.startsWith("/gameTH/mocha/")) return GameLiveBackend.answer(path, p);
        if (path.contains("/ReengBackendBiz/accumulate/") || path.endsWith("/get_list_game")) return GamesBackend.answer(path, p, users.get(msisdn));
        if (path.contains("/onmedia/relationship/")) return ContactsBackend.answer(path, p, users.get(msisdn), follows, users);
        if (path.contains("/onMediaBackendBiz/onmedia/")) return onMedia(path, p, users.get(msisdn));
        String call = CallsBackend.answer(path, p, users.get(msisdn));
        if (call != null) return call;
        if (path.contains("/ReengBackendBiz/poll")) return ChatBackend.poll(path, p, msisdn, token(msisdn));
        if (path.contains("/ReengBackendBiz/invite-group/")) return ChatBackend.invite(path, p, msisdn, token(msisdn));
        if (path.endsWith("/get_group_document")) return ChatBackend.documents(p, p.getOrDefault("username", ""), token(p.getOrDefault("username", "")));
        if (path.endsWith("/settingApp/setGroupPermission")) return ChatBackend.permission(p, p.getOrDefault("user", ""), token(p.getOrDefault("user", "")));
        if (path.contains("/ReengBackendBiz/avno/")) return SettingsBackend.avno(path, p, users.get(msisdn));
        if (path.endsWith("/user/setting/onOffTab")) return SettingsBackend.onOffTab(p, users.get(msisdn));
        if (path.endsWith("_stranger_music")) {
            try {
                return MusicBackend.stranger(path, p);
            } catch (org.json.JSONException e) {
                return "{\"code\":400,\"desc\":\"bad request\"}";
            }
        }
        if (path.contains("/ReengBackendBiz/book_")) return GuestBookBackend.answer(path, p, users.get(msisdn));
        Map<String, String> user = users.get(msisdn);
        if (user == null || !SecurityHelper.decrypt(p.getOrDefault("security", ""), user.get("token"))
                .equals(msisdn + user.get("token") + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        String token = user.get("token"), own = SettingsBackend.answer(path, p, user);
        if (own != null) return SecurityHelper.encrypt(null, own, token);
        String reply;
        if (path.endsWith("/user/getInfo")) {
            reply = json(200, SettingsBackend.withId(user), "token");
        } else if (path.endsWith("/user/setInfo")) {
            for (String k : new String[]{"name", "birthday", "gender", "status"}) if (p.containsKey(k)) user.put(k, p.get(k));
            reply = json(200, user, "token");
        } else if (path.endsWith("/backup/getInfo")) {
            reply = "{\"code\":200,\"backupFiles\":[" + user.getOrDefault("backups", "") + "]}";
        } else if (path.endsWith("/contact/sync")) {
            StringBuilder sb = new StringBuilder("{\"code\":200,\"users\":[");
            String sep = "";
            for (String n : p.getOrDefault("contacts", "").split(",")) {
                Map<String, String> u = users.get(n.trim());
                if (u == null) continue;
                sb.append(sep).append(json(200, u, "token"));
                sep = ",";
            }
            reply = sb.append("]}").toString();
        } else if (path.endsWith("/user/uploadAvatar")) {
            byte[] picture = Base64.getDecoder().decode(p.getOrDefault("avatar", ""));
            if (picture.length == 0) return SecurityHelper.encrypt(null, "{\"code\":400,\"desc\":\"no picture\"}", user.get("token"));
            avatars.put(msisdn, picture);
            user.put("lastChangeAvatar", String.valueOf(System.currentTimeMillis()));
            reply = json(200, user, "token");
        } else if (path.endsWith("/follow/getDetail") || path.endsWith("/follow/request")) {
            // status: 1 the user follows the friend, 2 the friend follows the user, 3 both; a request toggles the first
            String friend = p.getOrDefault("friend", "").trim();
            if (path.endsWith("/follow/request") && !follows.remove(msisdn + ">" + friend)) follows.add(msisdn + ">" + friend);
            int status = (follows.contains(msisdn + ">" + friend) ? 1 : 0) + (follows.contains(friend + ">" + msisdn) ? 2 : 0);
            reply = "{\"code\":200,\"status\":" + status + ",\"requestId\":\"\"}";
        } else if (path.endsWith("/config/getConfig")) {
            reply = json(200, new LinkedHashMap<>(config), null);
        } else if (path.endsWith("/block/getList")) {
            return "{\"code\":200,\"numbers\":" + new org.json.JSONArray(blocks.getOrDefault(msisdn, Collections.emptySet())) + "}";
        } else if (path.endsWith("/block/setList")) {
            org.json.JSONArray changes;
            try {
                changes = new org.json.JSONArray(p.getOrDefault("list", ""));
            } catch (org.json.JSONException e) {
                return "{\"code\":400,\"desc\":\"no list\"}";
            }
            java.util.Set<String> list = blocks.computeIfAbsent(msisdn, k -> ConcurrentHashMap.newKeySet());
            for (int i = 0; i < changes.length(); i++) {
                org.json.JSONObject change = changes.optJSONObject(i);
                if (change == null) continue;
                if (change.optInt("state") == 1) list.add(change.optString("msisdn"));
                else list.remove(change.optString("msisdn"));
            }
            return "{\"code\":200}";
        } else if (path.contains("/setting/noNotifyThreads") || path.contains("/ReengBackendBiz/group/")) {
            return ChatBackend.answer(path, p, msisdn);
        } else {
            return "{\"code\":404,\"desc\":\"unknown service\"}";
        }
        return SecurityHelper.encrypt(null, reply, user.get("token"));
    }

    /** The avatar that the number (ac) uploaded, or 404. */
    private static void avatar(HttpExchange ex, String msisdn) throws IOException {
        byte[] picture = avatars.get(msisdn);
        if (picture == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, picture.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(picture);
        }
    }

    /**
     * The feed server's calls, answered in plain JSON. Signed like the self-care calls (the
     * security text starts with the number and ends with token + timestamp), or with the token sent
     * as is. The home's sections and the feed's posts are HomeBackend's.
     */
    private static String onMedia(String path, Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user == null ? null : user.get("token");
        String signed = token == null ? "" : SecurityHelper.decrypt(p.getOrDefault("security", ""), token);
        boolean tokenSent = token != null && token.equals(p.get("token"));
        if (!tokenSent && (token == null || !signed.startsWith(msisdn) || !signed.endsWith(token + p.get("timestamp")))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        if (path.endsWith("/getListSuggestFriend")) return HomeBackend.suggest(msisdn, follows, users.keySet());
        if (path.endsWith("/getMetaData")) return HomeBackend.preview(p.getOrDefault("url", ""));
        String feed = HomeBackend.answer(path, p, msisdn);
        if (feed != null) return feed;
        return "{\"code\":404,\"desc\":\"unknown service\"}";
    }

    static String json(int code, Map<String, String> values, String hidden) {
        StringBuilder sb = new StringBuilder("{\"code\":").append(code);
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey().equals(hidden)) continue;
            sb.append(",\"").append(e.getKey()).append("\":\"")
                    .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    /** Adds the form or query fields of s (a=b&c=d, URL-encoded) to into. */
    static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }

    /** One client's XMPP stream. */
    static class Session {
        private Socket socket;
        private Writer out;
        private String user;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                InputStream in = s.getInputStream();
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                String stanza;
                while ((stanza = next(in)) != null) {
                    if (stanza.startsWith("<stream:stream")) {
                        send("<?xml version='1.0'?><stream:stream from='" + DOMAIN + "' id='" + random.nextInt(1 << 30)
                                + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>"
                                + (!(socket instanceof SSLSocket) ? "<stream:features><starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'>"
                                + "<required/></starttls></stream:features>"
                                : user == null ? "<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>"
                                + "<mechanism>PLAIN</mechanism></mechanisms></stream:features>"
                                : "<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></stream:features>"));
                    } else if (stanza.startsWith("</stream:stream")) {
                        break;
                    } else if (stanza.startsWith("<starttls") && !(socket instanceof SSLSocket)) {
                        // the stream goes on over TLS, from a new stream header
                        send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                        SSLContext context = SSLContext.getInstance("TLS"); // of the providers the app's side has now
                        context.init(tls, null, null);
                        socket = context.getSocketFactory().createSocket(s, null, s.getPort(), true);
                        ((SSLSocket) socket).setUseClientMode(false);
                        in = socket.getInputStream();
                        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    } else {
                        stanza(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new ByteArrayInputStream(stanza.getBytes(StandardCharsets.UTF_8))).getDocumentElement(), stanza);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (user != null) online.remove(user, this);
            }
        }

        private void stanza(Element e, String raw) throws IOException {
            String name = e.getTagName();
            if (name.equals("auth")) {
                String[] plain = new String(Base64.getDecoder().decode(e.getTextContent().trim()), StandardCharsets.UTF_8).split("\0", -1);
                Map<String, String> u = plain.length == 3 && socket instanceof SSLSocket ? users.get(plain[1]) : null;
                if (u != null && plain[2].equals(u.get("token"))) {
                    user = plain[1];
                    send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                } else {
                    send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                }
            } else if (user == null) {
                send("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                socket.close();
            } else if (name.equals("iq") && CallsBackend.iq(user, e, users) != null) {
                send(CallsBackend.iq(user, e, users));
            } else if (name.equals("iq")) {
                Node bind = e.getElementsByTagName("bind").item(0);
                String resource = bind == null ? "" : bind.getTextContent().trim();
                online.put(user, this);
                send("<iq type='result' id='" + esc(e.getAttribute("id")) + "'>" + (bind == null ? ""
                        : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + user + "@" + DOMAIN + "/" + esc(resource) + "</jid></bind>") + "</iq>");
            } else if (name.equals("presence")) {
                online.put(user, this);
                List<String> queued = offline.remove(user);
                if (queued != null) for (String m : queued) deliver(user, m);
            } else if (name.equals("message")) {
                String to = e.getAttribute("to").split("@")[0];
                if (to.isEmpty()) return;
                java.util.Set<String> group = ChatBackend.members(to);
                if (group != null) {
                    // a group's message: to each other member, from the group with the sender as resource
                    String body = raw.replaceFirst("^<message((\\s+[\\w:-]+=('[^']*'|\"[^\"]*\"))*)\\s*(/?>)", "$4");
                    String attributes = raw.substring(8, raw.length() - body.length()).replaceAll("\\s+(from|to)=('[^']*'|\"[^\"]*\")", "");
                    if (group.contains(user)) ChatBackend.relayed(to, e);
                    if (group.contains(user)) for (String member : group) {
                        if (!member.equals(user)) deliverOrKeep(member, "<message from='" + to + "@" + DOMAIN + "/" + user
                                + "' to='" + member + "@" + DOMAIN + "'" + attributes + body);
                    }
                    return;
                }
                if (blocks.getOrDefault(to, Collections.emptySet()).contains(user)) return; // the recipient blocked the sender
                CallsBackend.relayed(e);
                String m = CallsBackend.stamp(raw).replaceFirst("^<message(\\s+from=('[^']*'|\"[^\"]*\"))?", "<message from='" + user + "@" + DOMAIN + "'")
                        .replaceFirst("^(<message from='[^']*')([^>]*?)\\sfrom=('[^']*'|\"[^\"]*\")", "$1$2");
                if (!deliver(to, m)) offline.computeIfAbsent(to, k -> Collections.synchronizedList(new ArrayList<>())).add(m);
            }
        }

        /** Sends a stanza to the user if online. */
        private static boolean deliver(String to, String stanza) {
            Session target = online.get(to);
            return target != null && target.send(stanza);
        }

        synchronized boolean send(String xml) {
            try {
                out.write(xml);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /** The next top-level element of the stream (or the stream's opening/closing tag). */
        private static String next(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int depth = 0, c;
            while ((c = in.read()) != -1) {
                if (sb.length() == 0 && c != '<') continue;
                sb.append((char) c);
                if (c != '>') continue;
                String s = sb.toString();
                int tag = s.lastIndexOf('<');
                if (s.startsWith("<?")) {
                    sb.setLength(0);
                } else if (s.startsWith("<stream:stream") || s.startsWith("</stream:stream")) {
                    return s;
                } else if (s.charAt(tag + 1) == '/') {
                    if (--depth == 0) return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else if (s.charAt(s.length() - 2) != '/') {
                    depth++;
                } else if (depth == 0) {
                    return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }
}
