/*
 * Stateless static helpers; the screen checks ask the system services on each call and give false
 * when a service is unavailable.
 */
package core.framework.base.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.Locale;

/**
 * Small checks of text and of the device's screen.
 */
public final class Utilities {
    private Utilities() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** Seconds as mm:ss. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) seconds = 0;
        // Minutes are not capped at 59; for example, 3725 seconds gives 62:05, and negative input
        // shows as 00:00. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
