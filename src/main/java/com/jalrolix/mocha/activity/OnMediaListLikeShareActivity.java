package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.fragment.onmedia.ListUserLikeFragment;
import com.vtg.app.mynatcom.R;

/**
 * The people who liked a feed's content ("data": the content's address).
 */
public class OnMediaListLikeShareActivity extends BaseSlidingFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_v2);
        if (savedInstanceState == null) {
            replaceFragment(ListUserLikeFragment.newInstance(getIntent().getStringExtra("data")),
                    R.id.fragment_container, false, false);
        }
    }
}
