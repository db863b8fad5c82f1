package com.jalrolix.mocha.module.gameLive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.vtg.app.mynatcom.R;

/** How the live game is played; the button closes it. */
public class GameGuideDialog extends Dialog {

    public GameGuideDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_guide);
        findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
    }
}
