// Stand-in for the messenger's guest book backend (helper/guestbook/GuestBookManager), answering on the loopback server.
package backend.messenger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The /ReengBackendBiz/book_* calls. Each is signed: security = SecurityHelper.sign(msisdn + the
 * call's values + token + timestamp, token), the values as listed; plain JSON replies, code 401 on
 * a wrong security. The templates, backgrounds, stickers and songs are the server's; the books and
 * their votes are kept here.
 * <ul>
 * <li>GET book_get_templates, book_get_background, book_get_stickers, book_get_music (no values):
 * lst_template [{id, backgroundPath}], lst_bg [{url, width, height}], lst_sticker [{id, lst_item:
 * [{url, width, height}]}], lst_song [{id, name, image, url}].</li>
 * <li>GET book_get_template_detail (id_template): {pages, music}, a fresh copy each time;
 * 404 for an unknown id.</li>
 * <li>POST book_save (id_memory, type, json_string: a book as GuestBook's fields): type 0 keeps a
 * new book of the caller; 1 replaces the book's pages of the same numbers; 2 sets its bookName,
 * description, music, command (0 public) and numPage. Only the owner saves a book (403).</li>
 * <li>GET book_get_list_book (owner): lst_result, the owner's books (another's public ones only);
 * book_get_book_detail (id_memory): lst_result, the book.</li>
 * <li>POST book_vote (id_memory): one vote of the caller per book (409 for a second one, 404 for no
 * book); GET book_vote_get_detail (id_memory): data {vote_total, is_vote}; book_vote_get_list
 * (type 0 the last 7 days, 1 all time; action): lstVote [{id_memory, book_name, owner_name,
 * vote_total}], most votes first, books without votes left out.</li>
 * <li>POST book_upload_image (multipart msisdn, token, uploadfile): kept as a chat file,
 * {"errorCode":0,"link":..}.</li>
 * </ul>
 */
final class GuestBookBackend {
    private static final long WEEK = 7L * 24 * 3600 * 1000;
    private static final String TEMPLATES = "[{\"id\":1,\"name\":\"Classmates\",\"backgroundPath\":\"/guestbook/template1.jpg\","
            + "\"music\":{\"id\":\"s1\",\"name\":\"Graduation Song\",\"image\":\"/guestbook/song1.jpg\",\"url\":\"/guestbook/song1.mp3\"},"
            + "\"pages\":[{\"page\":0,\"type\":0,\"name\":\"Cover\",\"preview\":\"/guestbook/t1p0.jpg\",\"background_info\":{\"url\":\"/guestbook/bg1.jpg\",\"width\":720,\"height\":1210},\"common_info\":{\"text\":\"Our class\",\"font\":\"serif\"},\"objects_info\":[]},"
            + "{\"page\":1,\"type\":1,\"name\":\"Memories\",\"preview\":\"/guestbook/t1p1.jpg\",\"background_info\":{\"url\":\"/guestbook/bg2.jpg\",\"width\":720,\"height\":1210},\"common_info\":{\"text\":\"\",\"font\":\"serif\"},\"objects_info\":[]}]},"
            + "{\"id\":2,\"name\":\"Friends\",\"backgroundPath\":\"/guestbook/template2.jpg\","
            + "\"music\":{\"id\":\"s2\",\"name\":\"Best Friends\",\"image\":\"/guestbook/song2.jpg\",\"url\":\"/guestbook/song2.mp3\"},"
            + "\"pages\":[{\"page\":0,\"type\":0,\"name\":\"Cover\",\"preview\":\"/guestbook/t2p0.jpg\",\"background_info\":{\"url\":\"/guestbook/bg3.jpg\",\"width\":720,\"height\":1210},\"common_info\":{\"text\":\"Friends\",\"font\":\"sans-serif\"},\"objects_info\":[]}]}]";
    private static final String BACKGROUNDS = "[{\"url\":\"/guestbook/bg1.jpg\",\"width\":720,\"height\":1210},"
            + "{\"url\":\"/guestbook/bg2.jpg\",\"width\":720,\"height\":1210},{\"url\":\"/guestbook/bg3.jpg\",\"width\":720,\"height\":1210}]";
    private static final String STICKERS = "[{\"id\":1,\"lst_item\":[{\"url\":\"/guestbook/sticker/heart.png\",\"width\":120,\"height\":120},"
            + "{\"url\":\"/guestbook/sticker/star.png\",\"width\":120,\"height\":120}]}]";
    private static final String SONGS = "[{\"id\":\"s1\",\"name\":\"Graduation Song\",\"image\":\"/guestbook/song1.jpg\",\"url\":\"/guestbook/song1.mp3\"},"
            + "{\"id\":\"s2\",\"name\":\"Best Friends\",\"image\":\"/guestbook/song2.jpg\",\"url\":\"/guestbook/song2.mp3\"}]";

    /** Books by id, in the JSON the app sends. */
    private static final Map<String, JsonObject> books = new ConcurrentHashMap<>();
    /** Votes by book id: voter number to the time of the vote. */
    private static final Map<String, Map<String, Long>> votes = new ConcurrentHashMap<>();

    private GuestBookBackend() {
    }

    /** The picture uploads (multipart, so not read as a form); false for other paths. */
    static boolean serve(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().endsWith("/book_upload_image")) return false;
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] out = ChatBackend.upload(ex.getRequestHeaders().getFirst("Content-Type"), body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        return true;
    }

    /** The answer to a book_* call, or null for another path. */
    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (!call.startsWith("book_")) return null;
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String id = p.getOrDefault("id_memory", "");
        String signed;
        switch (call) {
            case "book_save": signed = id + p.get("type") + p.get("json_string"); break;
            case "book_get_template_detail": signed = p.get("id_template"); break;
            case "book_get_list_book": signed = p.get("owner"); break;
            case "book_vote_get_list": signed = p.get("type") + p.get("action"); break;
            case "book_vote": case "book_vote_get_detail": case "book_get_book_detail": signed = id; break;
            default: signed = ""; break;
        }
        String token = user == null ? null : user.get("token");
        if (token == null || !SecurityHelper.decrypt(p.getOrDefault("security", ""), token)
                .equals(msisdn + signed + token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        switch (call) {
            case "book_get_templates": {
                JsonArray list = new JsonArray();
                for (JsonElement t : JsonParser.parseString(TEMPLATES).getAsJsonArray()) {
                    JsonObject item = new JsonObject();
                    item.add("id", t.getAsJsonObject().get("id"));
                    item.add("backgroundPath", t.getAsJsonObject().get("backgroundPath"));
                    list.add(item);
                }
                reply.add("lst_template", list);
                return reply.toString();
            }
            case "book_get_template_detail": {
                for (JsonElement t : JsonParser.parseString(TEMPLATES).getAsJsonArray()) {
                    JsonObject template = t.getAsJsonObject();
                    if (template.get("id").getAsString().equals(p.get("id_template"))) {
                        for (String k : new String[]{"pages", "music"}) reply.add(k, template.get(k));
                        return reply.toString();
                    }
                }
                return "{\"code\":404,\"desc\":\"no such template\"}";
            }
            case "book_get_background":
                reply.add("lst_bg", JsonParser.parseString(BACKGROUNDS));
                return reply.toString();
            case "book_get_stickers":
                reply.add("lst_sticker", JsonParser.parseString(STICKERS));
                return reply.toString();
            case "book_get_music":
                reply.add("lst_song", JsonParser.parseString(SONGS));
                return reply.toString();
            case "book_save":
                return save(msisdn, id, p.getOrDefault("type", ""), p.getOrDefault("json_string", ""));
            case "book_get_list_book": {
                String owner = p.getOrDefault("owner", "");
                JsonArray list = new JsonArray();
                for (JsonObject book : books.values()) {
                    if (owner.equals(string(book, "ownerMsisdn"))
                            && (owner.equals(msisdn) || !book.has("command") || book.get("command").getAsInt() == 0)) {
                        list.add(book);
                    }
                }
                reply.add("lst_result", list);
                return reply.toString();
            }
            case "book_get_book_detail": {
                JsonObject book = books.get(id);
                if (book == null) return "{\"code\":404,\"desc\":\"no such book\"}";
                reply.add("lst_result", book);
                return reply.toString();
            }
            case "book_vote": {
                if (!books.containsKey(id)) return "{\"code\":404,\"desc\":\"no such book\"}";
                Map<String, Long> voters = votes.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
                if (voters.putIfAbsent(msisdn, System.currentTimeMillis()) != null) {
                    return "{\"code\":409,\"desc\":\"already voted\"}";
                }
                return reply.toString();
            }
            case "book_vote_get_detail": {
                Map<String, Long> voters = votes.getOrDefault(id, Map.of());
                JsonObject data = new JsonObject();
                data.addProperty("vote_total", voters.size());
                data.addProperty("is_vote", voters.containsKey(msisdn) ? 1 : 0);
                reply.add("data", data);
                return reply.toString();
            }
            case "book_vote_get_list": {
                long since = "0".equals(p.get("type")) ? System.currentTimeMillis() - WEEK : 0;
                List<JsonObject> ranked = new ArrayList<>();
                for (Map.Entry<String, Map<String, Long>> e : votes.entrySet()) {
                    JsonObject book = books.get(e.getKey());
                    long count = e.getValue().values().stream().filter(t -> t >= since).count();
                    if (book == null || count == 0) continue;
                    Map<String, String> owner = Server.user(string(book, "ownerMsisdn"));
                    JsonObject vote = new JsonObject();
                    vote.addProperty("id_memory", e.getKey());
                    vote.addProperty("book_name", string(book, "bookName"));
                    vote.addProperty("owner_name", owner == null ? string(book, "ownerMsisdn") : owner.getOrDefault("name", ""));
                    vote.addProperty("vote_total", count);
                    ranked.add(vote);
                }
                ranked.sort((a, b) -> b.get("vote_total").getAsInt() - a.get("vote_total").getAsInt());
                JsonArray list = new JsonArray();
                ranked.forEach(list::add);
                reply.add("lstVote", list);
                return reply.toString();
            }
            default:
                return "{\"code\":404,\"desc\":\"unknown call\"}";
        }
    }

    private static String save(String msisdn, String id, String type, String json) {
        JsonObject sent;
        try {
            sent = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return "{\"code\":400,\"desc\":\"not a book\"}";
        }
        JsonObject book = books.get(id);
        if ("0".equals(type)) {
            if (book != null && !msisdn.equals(string(book, "ownerMsisdn"))) return "{\"code\":403,\"desc\":\"not your book\"}";
            sent.addProperty("id", id);
            sent.addProperty("ownerMsisdn", msisdn);
            books.put(id, sent);
            return "{\"code\":200,\"desc\":\"Your book is created\"}";
        }
        if (book == null) return "{\"code\":404,\"desc\":\"no such book\"}";
        if (!msisdn.equals(string(book, "ownerMsisdn"))) return "{\"code\":403,\"desc\":\"not your book\"}";
        if ("1".equals(type)) {
            JsonArray pages = book.has("pages") ? book.getAsJsonArray("pages") : new JsonArray();
            for (JsonElement page : sent.has("pages") ? sent.getAsJsonArray("pages") : new JsonArray()) {
                int number = page.getAsJsonObject().get("page").getAsInt();
                boolean replaced = false;
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.get(i).getAsJsonObject().get("page").getAsInt() == number) {
                        pages.set(i, page);
                        replaced = true;
                    }
                }
                if (!replaced) pages.add(page);
            }
            book.add("pages", pages);
            return "{\"code\":200,\"desc\":\"Your page is saved\"}";
        }
        if ("2".equals(type)) {
            for (String k : new String[]{"bookName", "description", "music", "command", "numPage"}) {
                if (sent.has(k)) book.add(k, sent.get(k));
            }
            return "{\"code\":200,\"desc\":\"Your book is updated\"}";
        }
        return "{\"code\":400,\"desc\":\"unknown save type\"}";
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
