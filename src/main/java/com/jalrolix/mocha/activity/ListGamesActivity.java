package com.jalrolix.mocha.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.fragment.game.AccumulateFragment;
import com.jalrolix.mocha.fragment.game.ListGameFragment;
import com.vtg.app.mynatcom.R;

/**
 * Hosts the game screens under one toolbar: the game list, or the points screen when the intent
 * asks for it (EXTRA_SCREEN). The fragments put their own action bar into the toolbar.
 */
public class ListGamesActivity extends BaseSlidingFragmentActivity {
    public static final String EXTRA_SCREEN = "screen";
    public static final int SCREEN_GAMES = 0;
    public static final int SCREEN_ACCUMULATE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_games);
        setToolBar(findViewById(R.id.tool_bar));
        if (savedInstanceState == null) {
            Fragment fragment = getIntent().getIntExtra(EXTRA_SCREEN, SCREEN_GAMES) == SCREEN_ACCUMULATE
                    ? AccumulateFragment.newInstance() : new ListGameFragment();
            executeFragmentTransaction(fragment, R.id.fragment_container, false, false);
        }
    }
}
