/*
 * On first creation it builds one argument bundle that always holds the thread id (-1 when absent)
 * and picks the fragment by "data_type"; only the detail page also gets the poll id. The fragment
 * is added with no back-stack entry, so back closes the screen.
 */
package com.jalrolix.mocha.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.fragment.message.PollCreateFragment;
import com.jalrolix.mocha.fragment.message.PollDetailFragmentV2;
import com.vtg.app.mynatcom.R;

/**
 * The poll screens of a chat thread: data type 1 creates a poll, any other shows the poll whose
 * id comes in "poll_detail_id".
 */
public class PollMessageActivity extends BaseSlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        if (savedInstanceState != null) return;
        Bundle args = new Bundle();
        args.putInt("thread_id", getIntent().getIntExtra("thread_id", -1));
        Fragment fragment;
        // A missing data_type defaults to 1, so an intent without it opens the create page.
        if (getIntent().getIntExtra("data_type", 1) == 1) {
            fragment = new PollCreateFragment();
        } else {
            args.putString("poll_detail_id", getIntent().getStringExtra("poll_detail_id"));
            fragment = new PollDetailFragmentV2();
        }
        fragment.setArguments(args);
        executeFragmentTransaction(fragment, R.id.fragment_container, false, false);
    }
}
