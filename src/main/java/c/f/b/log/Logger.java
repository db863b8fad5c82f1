/*
 * Routes all logging to android.util.Log through static methods, with one shared static flag that
 * gates the debug, verbose, trace, network and unforced log calls while info, warn and error
 * always write. Most names are aliases that delegate to one core method per level, so a level's
 * behaviour is changed in that core method. Null tags fall back to the default tag. Until init
 * runs, debug output is on.
 */
package c.f.b.log;

import android.content.Context;
import android.util.Log;

/**
 * The app's log: every level goes to android.util.Log; debug-level output only when enabled by init.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "Mocha";
    /**
     * Starts true, so debug-level calls write before init is called; it is a plain static shared
     * by all threads, with no synchronization.
     */
    private static boolean debugEnabled = true;

    private Logger() {
    }

    /**
     * Overwrites the shared flag, so a later call replaces an earlier one; only the boolean is
     * kept.
     */
    public static void init(boolean enableDebug, Context context) {
        debugEnabled = enableDebug;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    /**
     * A null tag becomes DEFAULT_TAG; any other tag is used unchanged.
     */
    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    // ---- debug / verbose / trace
    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        if (debugEnabled) Log.d(tag(tag), text(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        // With a Throwable the message goes to Log.d as given, without text(), so it is not
        // converted.
        if (debugEnabled) Log.d(tag(tag), msg, t);
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    public static void verbose(String tag, Object msg) {
        if (debugEnabled) Log.v(tag(tag), text(msg));
    }

    public static void trace(String tag, Object msg) {
        if (debugEnabled) Log.v(tag(tag), text(msg));
    }

    public static void network(String tag, Object msg) {
        if (debugEnabled) Log.d(tag(tag), text(msg));
    }

    public static void log(String tag, Object msg) {
        if (debugEnabled) Log.d(tag(tag), text(msg));
    }

    /** force: log even when debug output is off. */
    public static void log(String tag, Object msg, boolean force) {
        // Either condition is enough: with debug off and force true the line is still written,
        // while with debug off and force false it is dropped.
        if (debugEnabled || force) Log.d(tag(tag), text(msg));
    }

    public static void write(String tag, Object msg, boolean force) {
        log(tag, msg, force);
    }

    // ---- info
    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, Object msg) {
        // Info level never checks the debug flag.
        Log.i(tag(tag), text(msg));
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void logMessage(String tag, Object msg) {
        info(tag, msg);
    }

    // ---- warn
    public static void warn(String tag, Object msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag(tag), msg, t);
    }

    public static void warning(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void warning(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    // ---- error
    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, Object msg) {
        // A Throwable passed as the message logs its toString as the text plus its stack trace, so
        // error(tag, new IOException("x")) writes "java.io.IOException: x" with the trace; any
        // other object is logged as text only.
        if (msg instanceof Throwable) {
            Log.e(tag(tag), ((Throwable) msg).toString(), (Throwable) msg);
        } else {
            Log.e(tag(tag), text(msg));
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
    }

    public static void e(String tag, Object msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void printError(String tag, Object error) {
        error(tag, error);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void exception(String tag, Throwable t) {
        // Goes through error(String, Object), which takes the Throwable branch, so the stack trace
        // is logged.
        error(tag, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logException(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
