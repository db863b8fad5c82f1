package com.jalrolix.mocha.activity;

/**
 * The backup screen.
 */
public class BackupActivity extends BaseSlidingFragmentActivity {
}
