// Stand-in for the messenger's chat file server (and, below, its group and poll calls), routed by Server.
package backend.messenger;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat's files: POST /ReengBackendBiz/file_upload_url (multipart: msisdn, token, type and the
 * file as "uploadfile") keeps the file and answers {"errorCode":0,"desc":id,"thumb":link,"link":link};
 * a wrong token gets errorCode 401. GET /ReengBackendBiz/chatfile/ID (the link) gives the file back, or 404.
 * The signed calls (Server checks the signature), answered in plain JSON:
 * <ul>
 * <li>setting/noNotifyThreads threads: a JSON list of {"threadId","state":1 muted or 0,"type"}:
 * the account's muted threads, kept; {"code":200}, 400 without a list.</li>
 * </ul>
 */
final class ChatBackend {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each account's muted threads. */
    private static final Map<String, java.util.Set<String>> muted = new ConcurrentHashMap<>();

    private ChatBackend() {
    }

    /** Serves the request when it is one of the chat's file calls; false leaves it to Server. */
    static boolean serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/file_upload_url")) {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            reply(ex, 200, upload(ex.getRequestHeaders().getFirst("Content-Type"), body).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.startsWith("/ReengBackendBiz/chatfile/")) {
            byte[] file = files.get(path.substring(path.lastIndexOf('/') + 1));
            if (file == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            } else {
                reply(ex, 200, file);
            }
            return true;
        }
        return false;
    }

    /** A signed call of the account msisdn. */
    static String answer(String path, Map<String, String> p, String msisdn) {
        org.json.JSONArray threads;
        try {
            threads = new org.json.JSONArray(p.getOrDefault("threads", ""));
        } catch (org.json.JSONException e) {
            return "{\"code\":400,\"desc\":\"no list\"}";
        }
        java.util.Set<String> list = muted.computeIfAbsent(msisdn, k -> ConcurrentHashMap.newKeySet());
        for (int i = 0; i < threads.length(); i++) {
            org.json.JSONObject thread = threads.optJSONObject(i);
            if (thread == null) continue;
            if (thread.optInt("state") == 1) list.add(thread.optString("threadId"));
            else list.remove(thread.optString("threadId"));
        }
        return "{\"code\":200}";
    }

    private static String upload(String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return "{\"errorCode\":400,\"desc\":\"not a form\"}";
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        // the parts, read as ISO-8859-1 so that each char stands for one byte
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        String token = Server.token(fields.getOrDefault("msisdn", ""));
        if (token == null || !token.equals(fields.get("token"))) return "{\"errorCode\":401,\"desc\":\"not authorized\"}";
        if (file == null || file.length == 0) return "{\"errorCode\":400,\"desc\":\"no file\"}";
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, file);
        String link = "/ReengBackendBiz/chatfile/" + id;
        return "{\"errorCode\":0,\"desc\":\"" + id + "\",\"thumb\":\"" + link + "\",\"link\":\"" + link + "\"}";
    }

    private static void reply(HttpExchange ex, int code, byte[] out) throws IOException {
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
