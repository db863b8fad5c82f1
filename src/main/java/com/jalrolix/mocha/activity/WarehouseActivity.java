package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseMediaFragment;
import com.vtg.app.mynatcom.R;

/**
 * The pictures, links and files sent in one thread ("thread_id"), under the toolbar that the
 * warehouse fragment fills with its title and back button.
 */
public class WarehouseActivity extends BaseSlidingFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse);
        setToolBar(findViewById(R.id.tool_bar));
        if (savedInstanceState == null) {
            replaceFragment(WarehouseMediaFragment.newInstance(getIntent().getIntExtra("thread_id", 0)),
                    R.id.fragment_container, false, false);
        }
    }
}
