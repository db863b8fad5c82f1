/*
 * Shows a confirmation popup for redeeming one loyalty gift, and only its buttons can close it.
 * The description and exchange-rate texts are built from the item's giftPoint and giftName.
 * setModel has to be called before the dialog is shown, because onCreate reads the item without a
 * null check. Close, confirm and cancel share one click handler, and each closes the dialog first.
 * Confirm then passes the same stored item back, so the caller knows which gift the user accepted.
 */
package com.mq.myvtg.dialog.loyalty;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.loyalty.ModelLoyaltyItem;

/**
 * Dialog Exchange gift
 */
public class DlgLoyaltyRedeemGift extends Dialog {

    /**
     * The close button calls neither method; only confirm and cancel notify the listener.
     */
    public interface Listener {
        void onBtnCancel();
        void onBtnConfirm(ModelLoyaltyItem loyaltyItem);
    }

    private Listener listener;
    /**
     * Set through setModel and read in onCreate and on confirm; a null item makes onCreate throw.
     */
    private ModelLoyaltyItem loyaltyItem;

    public DlgLoyaltyRedeemGift(Context context) {
        super(context);
    }

    public DlgLoyaltyRedeemGift setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public DlgLoyaltyRedeemGift setModel(ModelLoyaltyItem loyaltyItem) {
        this.loyaltyItem = loyaltyItem;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_loyalty_redeem_gift);
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.transparent);
        }

        TextView tvDescription = (TextView) findViewById(R.id.tv_description);
        TextView tvXchangeRate = (TextView) findViewById(R.id.tv_xchange_rate);

        Context context = getContext();
        // Both strings get giftPoint first and giftName second as format arguments, so their
        // placeholders must follow that order.
        tvDescription.setText(context.getString(R.string.label_confirm_redeem_gifts_desc,
                loyaltyItem.giftPoint, loyaltyItem.giftName));
        tvXchangeRate.setText(context.getString(R.string.label_redeem_xchange_rate,
                loyaltyItem.giftPoint, loyaltyItem.giftName));

        int[] ids = {R.id.btn_close, R.id.btn_confirm, R.id.btn_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(onclick);
        }
    }

    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_confirm:
                    // The dialog is closed before the callback runs, so the listener can open
                    // another screen or dialog without this one staying on top.
                    dismiss();
                    if (listener != null) {
                        listener.onBtnConfirm(loyaltyItem);
                    }
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    if (listener != null) {
                        listener.onBtnCancel();
                    }
                    break;
            }
        }
    };
}
