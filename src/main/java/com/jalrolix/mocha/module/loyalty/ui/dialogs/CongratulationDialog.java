/*
 * A dialog built from its layout whose only action is the OK button, which closes it.
 */
package com.jalrolix.mocha.module.loyalty.ui.dialogs;

import android.content.Context;

import com.jalrolix.mocha.module.loyalty.base.BaseDialog;
import com.vtg.app.mynatcom.R;

/** Tells the user that the gift was redeemed. */
public class CongratulationDialog extends BaseDialog {
    public CongratulationDialog(Context context) {
        super(context, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loyalty_congratulation;
    }

    @Override
    protected void initView() {
        // OK only dismisses; nothing is reported back to the caller.
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
