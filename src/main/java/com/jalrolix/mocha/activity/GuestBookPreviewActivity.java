/*
 * Sets the detail layout and toolbar, then adds the preview fragment only on first creation, with
 * no back-stack entry so back closes the screen. The fragment gets no arguments.
 */
package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.fragment.guestbook.GuestBookPreviewFragment;
import com.vtg.app.mynatcom.R;

/**
 * Host of GuestBookPreviewFragment: plays the current book of GuestBookManager page by page.
 */
public class GuestBookPreviewActivity extends BaseSlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        if (savedInstanceState == null) {
            executeFragmentTransaction(GuestBookPreviewFragment.newInstance(), R.id.fragment_container, false, false);
        }
    }
}
