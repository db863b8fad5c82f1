package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.fragment.browser.AlbumPreviewFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * A profile's whole album as a grid (AlbumPreviewFragment) under a toolbar with the album's name:
 * "name" and "msisdn" name the owner; another user's pictures come as "list_image".
 */
public class AlbumViewActivity extends BaseSlidingFragmentActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setToolBar(findViewById(R.id.tool_bar));
        if (savedInstanceState == null) {
            replaceFragment(AlbumPreviewFragment.newInstance(getIntent().getStringExtra("name"),
                            getIntent().getStringExtra("msisdn"),
                            (ArrayList<AlbumItem>) getIntent().getSerializableExtra("list_image")),
                    R.id.fragment_container, false, false);
        }
    }
}
