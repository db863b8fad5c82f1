package com.jalrolix.mocha.activity;

/**
 * The feedback screen.
 */
public class FeedbackActivity extends BaseSlidingFragmentActivity {
}
