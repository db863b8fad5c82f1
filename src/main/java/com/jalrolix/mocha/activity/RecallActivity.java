package com.jalrolix.mocha.activity;

/**
 * The screen shown while a call is recalled.
 */
public class RecallActivity extends BaseSlidingFragmentActivity {

    /** Posted when a call starts, so that a recall screen still open goes away. */
    public static class FinishEvent {
    }
}
