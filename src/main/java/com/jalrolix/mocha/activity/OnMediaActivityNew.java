package com.jalrolix.mocha.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import c.f.b.log.Logger;

import com.vtg.app.mynatcom.R;

/**
 * The social feed's screens, by the "type_fragment" extra: 9 the comments of a feed (its
 * "data", "feed_type", "content_data" and "feed_from" extras are the page's arguments). A type
 * whose page the app does not have closes the screen.
 */
public class OnMediaActivityNew extends BaseSlidingFragmentActivity {
    private static final String TAG = "OnMediaActivityNew";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_v2);
        if (savedInstanceState != null) return;
        int type = getIntent().getIntExtra("type_fragment", -1);
        String page;
        switch (type) {
            case 9:
                page = "com.jalrolix.mocha.fragment.onmedia.CommentStatusFragment";
                break;
            default:
                Logger.warn(TAG, "no page for type " + type);
                finish();
                return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), page);
        fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
        replaceFragment(fragment, R.id.fragment_container, false, false);
    }
}
