/*
 * Confirms a redemption by showing the gift's name and point cost in the layout's message. Cancel
 * only closes the dialog, while confirm closes it and then calls the listener.
 */
package com.jalrolix.mocha.module.loyalty.ui.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.jalrolix.mocha.module.loyalty.base.BaseDialog;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.vtg.app.mynatcom.R;

/** Asks whether to spend the gift's points on it; confirming tells the listener. */
public class ConfirmRedeemDialog extends BaseDialog {
    private final ConfirmRedeemListener listener;
    private final HomeGift gift;

    public ConfirmRedeemDialog(Context context, ConfirmRedeemListener listener, HomeGift gift) {
        super(context, true);
        this.listener = listener;
        this.gift = gift;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_redeem;
    }

    @Override
    protected void initView() {
        TextView message = findViewById(R.id.tv_message);
        // Without a gift the message keeps whatever text the layout gives it.
        if (gift != null) {
            // The point count is passed as text, so 500 points fills the format as "500".
            message.setText(getContext().getString(R.string.loyalty_redeem_confirm, gift.getName(),
                    String.valueOf(gift.getPoint())));
        }
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Dismissed before the callback runs, so whatever the listener opens next doesn't
            // appear under this dialog.
            dismiss();
            // A null listener makes confirm behave like cancel.
            if (listener != null) listener.onRedeemConfirmed();
        });
    }

    public interface ConfirmRedeemListener {
        void onRedeemConfirmed();
    }
}
