package com.jalrolix.mocha.module.keeng;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

/**
 * The music screens (album, playlist, topic, chart) opened by "TYPE" with the model in "DATA".
 */
public class TabKeengActivity extends BaseSlidingFragmentActivity {
}
