/*
 * Fetches the current live game for the signed-in number behind a loading dialog. It then either
 * puts the game's fragment into the container or shows a message and closes.
 */
package com.jalrolix.mocha.module.gameLive;

import android.os.Bundle;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.gameLive.api.GameLiveCallback;
import com.jalrolix.mocha.module.gameLive.api.LiveGameClient;
import com.jalrolix.mocha.module.gameLive.rest.RestGameInfo;
import com.vtg.app.mynatcom.R;

import retrofit2.Response;

/**
 * The live game: asks the game server for the current game, then shows it in GameLiveFragment
 * (which connects to the game's stream). Without a game it says so and closes.
 */
public class GameLiveActivity extends BaseSlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_live);
        // Only on first creation: when the activity is re-created, the fragment manager restores
        // the fragment already added, so the game is not fetched again.
        if (savedInstanceState == null) {
            loadGame();
        }
    }

    private void loadGame() {
        showLoadingDialog("", R.string.loading);
        String msisdn = ((ApplicationController) getApplication()).getAccountBusiness().getMsisdn();
        new LiveGameClient().getGameDetail(msisdn, new GameLiveCallback<RestGameInfo>() {
            @Override
            public void onFailure(Throwable err) {
                // Moved to the main thread because only GameLiveCallback.onResponse posts itself
                // there; a failure reported straight to onFailure may come on another thread.
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    showToast(R.string.e601_error_but_undefined);
                    finish();
                });
            }

            @Override
            public void onSuccess(Response<RestGameInfo> response) {
                hideLoadingDialog();
                RestGameInfo info = response.body();
                // A successful HTTP answer can still carry no body or no game; both end the
                // activity, and the return keeps a null result away from the fragment.
                if (info == null || info.getResult() == null) {
                    showToast(R.string.live_no_game);
                    finish();
                    return;
                }
                executeFragmentTransaction(GameLiveFragment.newInstance(info.getResult()), R.id.fragment_container, false, false);
            }
        });
    }
}
