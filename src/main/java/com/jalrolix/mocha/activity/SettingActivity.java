package com.jalrolix.mocha.activity;

/**
 * The settings screens' host.
 */
public class SettingActivity extends BaseSlidingFragmentActivity {
}
