// Stand-in for the messenger's survey backend (module/survey), answering on the loopback server.
package backend.messenger;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The /ReengBackendBiz/survey/ calls, each with msisdn, timestamp, revision and security =
 * SecurityHelper.encrypt(msisdn + "Android" + revision + token + timestamp, token); plain JSON
 * replies, {"code":401} on a wrong security.
 * <ul>
 * <li>createSurvey (bussinessId, serviceName): a new survey of the form kept for that business:
 * {"code":200,"data":{"surveyId","surveyFormId"}}</li>
 * <li>getSurveyForm (surveyId, surveyFormId): the form's sections, {"code":200,"data":{"sections":[..]}};
 * 404 for a survey that is not the caller's</li>
 * <li>updateSurveyCustomerAnswer (surveyId, surveyFormId, sectionAnswerDTOs: a JSON array): the
 * answers are kept under the survey (see {@link #answers}); 400 when there are none</li>
 * </ul>
 * Each form starts a score question (answers are "min-max" ranges), whose range leads to the
 * section with that title: a choice question, then a free-text reason, then the submit.
 */
public final class SurveyBackend {
    private static final AtomicInteger ids = new AtomicInteger(100);
    /** Each survey made: its id to "msisdn|formId". */
    private static final Map<String, String> surveys = new ConcurrentHashMap<>();
    /** The answers each survey got, in the order given. */
    private static final Map<String, List<JsonObject>> answers = new ConcurrentHashMap<>();

    private SurveyBackend() {
    }

    /** The answers kept for the number's surveys, in the order they came. */
    public static List<JsonObject> answers(String msisdn) {
        List<JsonObject> all = new CopyOnWriteArrayList<>();
        surveys.forEach((id, owner) -> {
            if (owner.startsWith(msisdn + "|")) all.addAll(answers.getOrDefault(id, List.of()));
        });
        return all;
    }

    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        String msisdn = p.getOrDefault("msisdn", "").trim();
        String token = user == null ? null : user.get("token");
        if (token == null || !SecurityHelper.decrypt(p.getOrDefault("security", ""), token)
                .equals(msisdn + "Android" + p.get("revision") + token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        if (path.endsWith("/createSurvey")) {
            String id = String.valueOf(ids.incrementAndGet());
            String form = "form-" + p.getOrDefault("bussinessId", "");
            surveys.put(id, msisdn + "|" + form);
            JsonObject data = new JsonObject();
            data.addProperty("surveyId", id);
            data.addProperty("surveyFormId", form);
            return ok(data);
        }
        String owner = surveys.get(p.getOrDefault("surveyId", ""));
        if (owner == null || !owner.equals(msisdn + "|" + p.get("surveyFormId"))) {
            return "{\"code\":404,\"desc\":\"no such survey\"}";
        }
        if (path.endsWith("/getSurveyForm")) {
            JsonObject data = new JsonObject();
            JsonArray sections = new JsonArray();
            sections.add(section("1", question("q1", "4", "How likely are you to recommend us?",
                    answer("a1", "1-6", "Not likely", "2"), answer("a2", "7-8", "Maybe", "2"),
                    answer("a3", "9-10", "Very likely", "3"))));
            sections.add(section("2", question("q2", "2", "What should we improve?",
                    answer("a4", "Speed", null, "3"), answer("a5", "Price", null, "3"),
                    answer("a6", "Support", null, "3"))));
            sections.add(section("3", question("q3", "3", "Tell us why", new JsonObject[0])));
            data.add("sections", sections);
            return ok(data);
        }
        if (path.endsWith("/updateSurveyCustomerAnswer")) {
            JsonArray given = JsonParser.parseString(p.getOrDefault("sectionAnswerDTOs", "[]")).getAsJsonArray();
            if (given.size() == 0) return "{\"code\":400,\"desc\":\"no answers\"}";
            List<JsonObject> kept = answers.computeIfAbsent(p.get("surveyId"), k -> new CopyOnWriteArrayList<>());
            given.forEach(a -> kept.add(a.getAsJsonObject()));
            return ok(null);
        }
        return "{\"code\":404,\"desc\":\"unknown call\"}";
    }

    private static String ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        if (data != null) reply.add("data", data);
        return reply.toString();
    }

    private static JsonObject section(String title, JsonObject question) {
        JsonObject s = new JsonObject();
        s.addProperty("id", "s" + title);
        s.addProperty("title", title);
        JsonArray questions = new JsonArray();
        questions.add(question);
        s.add("questions", questions);
        return s;
    }

    private static JsonObject question(String id, String type, String text, JsonObject... options) {
        JsonObject q = new JsonObject();
        q.addProperty("id", id);
        q.addProperty("type", type);
        q.addProperty("title", text);
        q.addProperty("description", text);
        q.addProperty("content", text);
        JsonArray list = new JsonArray();
        for (JsonObject o : options) list.add(o);
        q.add("answers", list);
        return q;
    }

    private static JsonObject answer(String id, String content, String description, String next) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("content", content);
        a.addProperty("description", description);
        a.addProperty("sectionNextId", next);
        return a;
    }
}
