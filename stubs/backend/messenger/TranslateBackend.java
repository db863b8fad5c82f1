// Stand-in for the translation service that the messenger asks for a message's text in another language; routed by Server.
package backend.messenger;

import java.util.Map;

/**
 * POST /language/translate/v2 (q: the text, target: the language's code; unsigned), the service's
 * address handed out in the config as "translate.url": {"data":{"translations":[{"translatedText":
 * "[target] q"}]}}, the text marked with the language it was asked in; a non-200 answer ({"code":400})
 * without a text or a language.
 */
public class TranslateBackend {
    static final String PATH = "/language/translate/v2";

    static String answer(Map<String, String> p) {
        String text = p.getOrDefault("q", ""), target = p.getOrDefault("target", "").trim();
        if (text.isEmpty() || target.isEmpty()) return "{\"code\":400,\"desc\":\"no text or language\"}";
        return "{\"data\":{\"translations\":[{\"translatedText\":" + org.json.JSONObject.quote("[" + target + "] " + text) + "}]}}";
    }
}
