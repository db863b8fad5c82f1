package com.jalrolix.mocha.activity;

/**
 * The sticker store (opened with "sticker_collection_id" for one collection).
 */
public class StickerActivity extends BaseSlidingFragmentActivity {
}
