package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.fragment.avno.ListNumberAvailableFragment;
import com.vtg.app.mynatcom.R;

/** The second numbers (AVNO): the list of numbers that can be taken (extra "type" picks the list). */
public class AVNOActivity extends BaseSlidingFragmentActivity {
    public static final String EXTRA_TYPE = "type";

    /** Posted when a second number was taken, so that screens showing the account's numbers refresh. */
    public static class AvnoSuccessEvent {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setToolBar(findViewById(R.id.tool_bar));
        setToolbarHomeEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            ListNumberAvailableFragment.newInstance(getIntent().getIntExtra(EXTRA_TYPE, 1)))
                    .commit();
        }
    }
}
