package com.jalrolix.mocha.activity;

/**
 * Quick actions on a missed call from its notification.
 */
public class QuickMissCallActivity extends BaseSlidingFragmentActivity {
}
