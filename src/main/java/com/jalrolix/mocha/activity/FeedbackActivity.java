package com.jalrolix.mocha.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The feedback screen.
 */
public class FeedbackActivity extends BaseSlidingFragmentActivity {

    public static void start(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
