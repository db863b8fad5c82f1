package com.jalrolix.mocha.module.keeng;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

/**
 * The music player screen for the playing list.
 */
public class KeengPlayerActivity extends BaseSlidingFragmentActivity {
}
