package com.jalrolix.mocha.activity;

/**
 * Quick reply to a message from its notification.
 */
public class QuickReplyActivity extends BaseSlidingFragmentActivity {
}
