package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.fragment.contact.SocialFriendFragment;
import com.vtg.app.mynatcom.R;

/**
 * The full contact lists (NavigationHelper.openListContacts, "type"): the social friend lists,
 * opened on the friend requests for type 3.
 */
public class ContactListActivity extends BaseSlidingFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_v2);
        if (savedInstanceState == null) {
            replaceFragment(SocialFriendFragment.newInstance(getIntent().getIntExtra("type", 0)),
                    R.id.fragment_container, false, false);
        }
    }

    /** A failure's or a result's message from the lists, as a toast. */
    public void showErrorToast(int resId) {
        showToast(resId);
    }
}
