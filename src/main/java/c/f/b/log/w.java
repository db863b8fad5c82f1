package c.f.b.log;

/**
 * The log as its short-named callers use it: a = debug, d = error.
 */
public final class w {
    private w() {
    }

    public static void a(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Logger.error(tag, msg, t);
    }
}
