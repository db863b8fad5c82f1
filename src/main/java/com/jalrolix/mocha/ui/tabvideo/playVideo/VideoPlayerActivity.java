package com.jalrolix.mocha.ui.tabvideo.playVideo;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

/**
 * The full-screen video player screen; the base activity keeps the system's own transitions for
 * it.
 */
public class VideoPlayerActivity extends BaseSlidingFragmentActivity {
}
