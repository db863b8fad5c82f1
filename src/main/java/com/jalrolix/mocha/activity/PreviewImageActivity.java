package com.jalrolix.mocha.activity;

/**
 * Full-screen preview of a thread's images.
 */
public class PreviewImageActivity extends BaseSlidingFragmentActivity {
}
