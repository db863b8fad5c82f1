// Stand-in for the messenger backend's settings calls, answered from what it keeps in memory; routed by Server.
package backend.messenger;

import java.util.Map;

/**
 * The settings' calls, signed as the profile calls are (Server checks the signature first) and
 * answered encrypted under the token:
 * <ul>
 * <li>POST /ReengBackendBiz/user/deactive: ends the session (the token no longer signs in).</li>
 * <li>POST /ReengBackendBiz/user/setSetting (autoSmsOut, receiveSmsOut: 1 or 0): kept with the user.</li>
 * </ul>
 */
class SettingsBackend {

    /** The answer to a settings call, or null when the path is not one. */
    static String answer(String path, Map<String, String> p, Map<String, String> user) {
        if (path.endsWith("/user/deactive")) {
            user.remove("token");
            return "{\"code\":200}";
        } else if (path.endsWith("/user/setSetting")) {
            for (String k : new String[]{"autoSmsOut", "receiveSmsOut"}) if (p.containsKey(k)) user.put(k, p.get(k));
            return Server.json(200, user, "token");
        }
        return null;
    }
}
