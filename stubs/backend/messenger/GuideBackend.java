// Stand-in for the messenger's guide backend (ui/v GuidelineRequests), answering on the loopback server.
package backend.messenger;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The /BackendBiz/guideline/ calls, each with msisdn, timestamp, revision and security =
 * SecurityHelper.encrypt(msisdn + "clientType" + revision + token + timestamp, token); plain JSON
 * replies ({"code":401} on a wrong security). The guides are the server's: functions (each with
 * its questions) and questions whose content is the answer's HTML; each account keeps its search
 * history and its votes.
 * <ul>
 * <li>getListFunction: {"data":[{id_function, functions, images}]}; getListQuestion: the guides;
 * getListFunctionQuestion (id_function): that function's guides; searchMyApp (keyword): the guides
 * whose title holds the word, any case. Guides are {"data":[{id, title, content}]}.</li>
 * <li>historyMyApp / addHistoryMyApp (id) / deleteHistoryMyApp (id, or "all"): the guides opened
 * from a search, newest first.</li>
 * <li>submitQuestion (id, likes 1 or 0, reason) and checkSubmitQuestion (id): {"enabled": voted}.</li>
 * <li>GET /guides (unsigned): the guides as one web page, each function's questions and answers
 * (the help link of the about page, link_guide).</li>
 * </ul>
 */
final class GuideBackend {
    /** Functions: id, name. */
    private static final String[][] FUNCTIONS = {{"1", "Chat"}, {"2", "Calls"}};
    /** Guides: id, function id, title, answer. */
    private static final String[][] GUIDES = {
            {"11", "1", "How do I send a photo?", "Tap the camera in the chat and choose a picture."},
            {"12", "1", "How do I make a group?", "Open Contacts, then New group, and choose its members."},
            {"21", "2", "How do I call a friend?", "Open the friend's chat and tap the phone."}};
    private static final Map<String, List<String>> history = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> votes = new ConcurrentHashMap<>();

    private GuideBackend() {
    }

    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user == null ? null : user.get("token");
        if (token == null || !SecurityHelper.decrypt(p.getOrDefault("security", ""), token)
                .equals(msisdn + "clientType" + p.get("revision") + token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        String id = p.getOrDefault("id", "");
        List<String> seen = history.computeIfAbsent(msisdn, k -> new CopyOnWriteArrayList<>());
        Set<String> voted = votes.computeIfAbsent(msisdn, k -> ConcurrentHashMap.newKeySet());
        String action = path.substring(path.lastIndexOf('/') + 1);
        switch (action) {
            case "getListFunction": {
                JsonArray data = new JsonArray();
                for (String[] f : FUNCTIONS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id_function", Integer.parseInt(f[0]));
                    o.addProperty("functions", f[1]);
                    o.addProperty("images", "");
                    data.add(o);
                }
                return data(data);
            }
            case "getListQuestion":
                return guides(g -> true);
            case "getListFunctionQuestion":
                return guides(g -> g[1].equals(p.get("id_function")));
            case "searchMyApp": {
                String word = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
                return guides(g -> !word.isEmpty() && g[2].toLowerCase(Locale.ROOT).contains(word));
            }
            case "historyMyApp":
                return guides(g -> seen.contains(g[0]), seen);
            case "addHistoryMyApp":
                seen.remove(id);
                seen.add(0, id);
                return "{\"code\":200}";
            case "deleteHistoryMyApp":
                if ("all".equals(id)) seen.clear();
                else seen.remove(id);
                return "{\"code\":200}";
            case "submitQuestion":
                voted.add(id);
                return "{\"code\":200,\"enabled\":true}";
            case "checkSubmitQuestion":
                return "{\"code\":200,\"enabled\":" + voted.contains(id) + "}";
            default:
                return "{\"code\":404,\"desc\":\"unknown call\"}";
        }
    }

    /** The guides' web page: each function with its questions and answers. */
    static String page() {
        StringBuilder sb = new StringBuilder("<html><head><title>Guides</title></head><body><h1>Guides</h1>");
        for (String[] f : FUNCTIONS) {
            sb.append("<h2>").append(f[1]).append("</h2>");
            for (String[] g : GUIDES) if (g[1].equals(f[0])) sb.append("<h3>").append(g[2]).append("</h3><p>").append(g[3]).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String guides(java.util.function.Predicate<String[]> which) {
        return guides(which, null);
    }

    /** The guides that match, in the order given (by id) or the server's. */
    private static String guides(java.util.function.Predicate<String[]> which, List<String> order) {
        List<String[]> found = new ArrayList<>();
        for (String[] g : GUIDES) if (which.test(g)) found.add(g);
        if (order != null) found.sort((a, b) -> order.indexOf(a[0]) - order.indexOf(b[0]));
        JsonArray data = new JsonArray();
        for (String[] g : found) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g[0]);
            o.addProperty("title", g[2]);
            o.addProperty("content", "<html><body><h3>" + g[2] + "</h3><p>" + g[3] + "</p></body></html>");
            data.add(o);
        }
        return data(data);
    }

    private static String data(JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return o.toString();
    }
}
