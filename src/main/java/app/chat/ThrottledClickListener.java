package app.chat;

import android.os.SystemClock;
import android.view.View;

/**
 * {@link View.OnClickListener} that ignores a click arriving less than
 * {@value #THROTTLE_MILLIS}ms after the previous one.
 *
 * <p>The cooldown is per-listener, not per-view.</p>
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    /**
     * The comparison is strict, so a click exactly 800ms after the previous one passes.
     */
    private static final long THROTTLE_MILLIS = 800L;

    /**
     * Starts at 0, so the first click passes once uptime has reached 800ms.
     */
    private long lastClickTime = 0L;

    /**
     * Declared final so subclasses cannot bypass the throttle.
     */
    @Override
    public final void onClick(View v) {
        // uptimeMillis is monotonic and unaffected by wall-clock changes, though it excludes deep
        // sleep.
        long now = SystemClock.uptimeMillis();
        long delta = now - lastClickTime;
        // This updates even when the click is then ignored, so each click restarts the cooldown.
        // For example, clicks at 1000, 1500 and 2100 pass only the first, and a click at 2900
        // passes.
        lastClickTime = now;

        if (delta < THROTTLE_MILLIS) {
            return;
        }

        onThrottledClick(v);
    }

    /**
     * Called only when the click passes the throttle check.
     */
    public abstract void onThrottledClick(View v);
}
