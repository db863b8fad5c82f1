// Stand-in for the self-care app's backend (its API gateway): an HTTP server on this machine that keeps the state and answers the app's calls.
package backend.selfcare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each call is one POST of {"wsCode", "sessionId", "token", "username", "wsRequest"}; the answer
 * is {"errorCode": "S200", "errorMessage", "result"} (a login also puts its session at the top).
 * The handler of each API name gets the caller's number and the wsRequest map; an
 * IllegalArgumentException is an error answer with its message for the user.
 */
public final class Server {
    /** The system property that points the app at this server. */
    public static final String URL_PROPERTY = "myvtg.api.url";

    public interface Handler {
        Object handle(String isdn, Map<String, Object> params) throws Exception;
    }

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** APIs answered without a session. */
    private static final java.util.Set<String> open = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Gson gson = new Gson();
    private static String url;

    static {
        AccountApi.register();
        SelfcareApi.register();
        UtilitiesApi.register();
        LoyaltyApi.register();
        // Other parts register their APIs here, one line each.
    }

    private Server() {
    }

    /** Registers the handler of an API. */
    public static void handle(String api, Handler h) {
        handlers.put(api, h);
    }

    /** Registers the handler of an API that is answered before login. */
    public static void handleOpen(String api, Handler h) {
        handlers.put(api, h);
        open.add(api);
    }

    /** Starts the server once and points the app at it; returns its URL. */
    public static synchronized String start() {
        if (url != null) {
            return url;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", Server::serve);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "selfcare-backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ApiGateway";
            System.setProperty(URL_PROPERTY, url);
            return url;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, Object> req = gson.fromJson(read(ex.getRequestBody()), new TypeToken<Map<String, Object>>() {
            }.getType());
            if (req == null) {
                req = new HashMap<>();
            }
            String api = String.valueOf(req.get("wsCode"));
            @SuppressWarnings("unchecked")
            Map<String, Object> params = req.get("wsRequest") instanceof Map ? (Map<String, Object>) req.get("wsRequest") : new HashMap<>();
            Handler h = handlers.get(api);
            String isdn = AccountApi.sessionIsdn(str(req.get("sessionId")), str(req.get("token")));
            if (h == null) {
                error(answer, "E404", "Unknown service " + api);
            } else if (isdn == null && !open.contains(api)) {
                error(answer, "E401", "Your session has ended. Please log in again.");
            } else {
                Object result = h.handle(isdn, params);
                answer.put("errorCode", "S200");
                answer.put("errorMessage", "");
                answer.put("result", result);
                if (result instanceof Map && ((Map<?, ?>) result).containsKey("sessionId")) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) result).entrySet()) {
                        answer.put(String.valueOf(e.getKey()), e.getValue());
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            error(answer, "E001", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            error(answer, "E500", "The service is not available now.");
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void error(Map<String, Object> answer, String code, String msg) {
        answer.clear();
        answer.put("errorCode", code);
        answer.put("errorMessage", msg);
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }
}
