/*
 * Attach and detach callbacks receiving a BaseSlidingFragmentActivity, plus a no-argument reset.
 */
package app.chat;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

public interface SlidingActivityListener {

    void onActivityAttached(BaseSlidingFragmentActivity activity);

    void onActivityDetached(BaseSlidingFragmentActivity activity);

    void onReset();
}
