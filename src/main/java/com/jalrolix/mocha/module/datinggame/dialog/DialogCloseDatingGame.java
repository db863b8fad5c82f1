/*
 * Asks the user to confirm leaving the game. Yes forwards to the CloseConfirmListener, No
 * dismisses the dialog, and setCancelable(false) stops the back key from closing it.
 */
package com.jalrolix.mocha.module.datinggame.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Button;

import butterknife.BindView;

import com.jalrolix.mocha.module.loyalty.base.BaseDialog;
import com.vtg.app.mynatcom.R;

@SuppressLint("NonConstantResourceId")
public class DialogCloseDatingGame extends BaseDialog {

    public interface CloseConfirmListener {
        void onConfirmClose();
    }

    private final CloseConfirmListener listener;

    /**
     * Both buttons are assigned by DialogCloseDatingGame_ViewBinding, and initView reads them, so
     * binding has to happen before initView runs.
     */
    @BindView(R.id.btnYes)
    Button btnYes;

    @BindView(R.id.btnNo)
    Button btnNo;

    public DialogCloseDatingGame(Context context, CloseConfirmListener listener) {
        super(context, true);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        // Yes only notifies the listener and leaves the dialog open, so closing it is up to the
        // listener.
        btnYes.setOnClickListener(v -> listener.onConfirmClose());
        btnNo.setOnClickListener(v -> dismiss());
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit_dating_game;
    }
}
