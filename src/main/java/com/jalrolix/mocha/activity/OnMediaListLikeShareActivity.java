/*
 * onCreate shows ListUserLikeFragment for the "data" extra on first creation only, with no
 * back-stack entry. The activity also acts as the adapter's UserLikeListener and turns a tapped
 * user into a profile navigation with that user's number, name and avatar.
 */
package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.adapter.UserLikeAdapter;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.fragment.onmedia.ListUserLikeFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.vtg.app.mynatcom.R;

/**
 * The people who liked a feed's content ("data": the content's address); a tap on one opens
 * their profile.
 */
public class OnMediaListLikeShareActivity extends BaseSlidingFragmentActivity implements UserLikeAdapter.UserLikeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        if (savedInstanceState == null) {
            replaceFragment(ListUserLikeFragment.newInstance(getIntent().getStringExtra("data")),
                    R.id.fragment_container, false, false);
        }
    }

    @Override
    public void onUserLikeClicked(UserInfo user) {
        // A null user is ignored; the other navigateToFriendProfile arguments are passed as null
        // and 0.
        if (user == null) return;
        NavigationHelper.navigateToFriendProfile(this, this, user.getMsisdn(), user.getName(), user.getAvatar(), null, 0);
    }
}
