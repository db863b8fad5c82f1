/*
 * Keeps an in-memory trail of the app's last 500 timestamped lines: plain logs (I), errors (E) and
 * reported keys (R). One shared instance holds the trail, and every read and write of it is
 * synchronized. getInstance(Context) must run with a context at least once before saveLogFile can
 * write anything. saveLogFile copies the trail, zips it into the cache on its own thread, and
 * hands the path to the callback on the main thread.
 */
package core.app.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import c.f.b.log.Logger;

/**
 * The app's own trail of events for reports: the last lines logged, errors and reported keys,
 * which can be saved as a zip to send with a debug report.
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static final int MAX_LINES = 500;
    private static CrashReporter instance;
    private final Deque<String> lines = new ArrayDeque<>();
    private Context context;
    /**
     * While false, add() drops lines; errors still go to Logger, and reset and saving still work.
     */
    private boolean logEnabled = true;

    private CrashReporter() {
    }

    public static synchronized CrashReporter getInstance() {
        if (instance == null) instance = new CrashReporter();
        return instance;
    }

    public static synchronized CrashReporter getInstance(Context context) {
        CrashReporter reporter = getInstance();
        // Only the first non-null context is kept, and it is kept as the application context; any
        // context passed later is ignored.
        if (reporter.context == null && context != null) reporter.context = context.getApplicationContext();
        return reporter;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    private synchronized void add(String level, String text) {
        if (!logEnabled) return;
        // A new formatter is made on each call, with Locale.US so the digits do not depend on the
        // device's language.
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        lines.addLast(stamp + " " + level + " " + text);
        while (lines.size() > MAX_LINES) lines.removeFirst();
    }

    public void log(String text) {
        add("I", text);
    }

    public void logError(String text) {
        add("E", text);
        // An error also goes to the system log, even while the trail is switched off.
        Logger.error(TAG, text);
    }

    /** Records that the error named key happened. */
    public void report(String key) {
        add("R", key);
    }

    /** Forgets the trail. */
    public synchronized void reset() {
        lines.clear();
    }

    /**
     * Each line ends with '\n', so an empty trail gives "".
     */
    public synchronized String getLog() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) sb.append(line).append('\n');
        return sb.toString();
    }

    public interface SaveCallback {
        void onFileSaved(String pathFileZip);
    }

    /** Writes the trail into a zip in the app's cache on a background thread; the callback (on the main thread) gets its path, or null. */
    public void saveLogFile(final SaveCallback callback) {
        // The trail is copied on the caller's thread before the worker starts, so lines added
        // afterwards are not in the zip.
        final String log = getLog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                // Without a context the path stays null, and the callback gets null.
                if (context != null) {
                    // The file name carries the current time in milliseconds, so saves made in
                    // different milliseconds do not overwrite each other.
                    File zip = new File(context.getCacheDir(), "log_" + System.currentTimeMillis() + ".zip");
                    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                        out.putNextEntry(new ZipEntry("log.txt"));
                        out.write(log.getBytes(StandardCharsets.UTF_8));
                        out.closeEntry();
                        path = zip.getAbsolutePath();
                    } catch (IOException e) {
                        // After an IOException the path stays null; a partly written zip may stay
                        // in the cache.
                        Logger.error(TAG, "saveLogFile", e);
                    }
                }
                final String result = path;
                if (callback != null) {
                    // The callback is posted to the main looper, so it can touch views; nothing is
                    // posted when the callback is null.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFileSaved(result);
                        }
                    });
                }
            }
        }, "CrashReporter-save").start();
    }
}
