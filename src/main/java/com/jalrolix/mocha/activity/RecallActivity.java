package com.jalrolix.mocha.activity;

/**
 * The screen shown while a call is recalled.
 */
public class RecallActivity extends BaseSlidingFragmentActivity {
}
