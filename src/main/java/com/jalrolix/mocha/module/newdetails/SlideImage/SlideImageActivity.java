package com.jalrolix.mocha.module.newdetails.SlideImage;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

/**
 * Full-screen slides of a news item's images.
 */
public class SlideImageActivity extends BaseSlidingFragmentActivity {
}
