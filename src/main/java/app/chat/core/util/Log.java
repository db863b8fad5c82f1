package app.chat.core.util;

import c.f.b.log.Logger;

/**
 * The chat's log, over the app's Logger.
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
