/*
 * Shows a borderless popup that only its buttons can close, congratulating the user, with the
 * localized "detail" label inserted into its description text. Callers create it, optionally
 * attach a Listener through the chainable setter, then show it. Both buttons share one click
 * handler, and the detail button closes the dialog before it notifies the listener.
 */
package com.mq.myvtg.dialog.loyalty;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mq.myvtg.R;

/**
 * Dialog Dialog info details congratulation point
 */
public class DlgLoyaltyCongratulation extends Dialog {

    /**
     * Callback for the detail button; with no listener set, that button only closes the dialog.
     */
    public interface Listener {
        void onBtnDetail();
    }

    private Listener listener;

    public DlgLoyaltyCongratulation(Context context) {
        super(context);
    }

    public DlgLoyaltyCongratulation setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_loyalty_congratulation);
        // The back key and touches outside cannot close the dialog, so the user has to press one
        // of the two buttons.
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own background show in place of
            // the default dialog frame.
            window.setBackgroundDrawableResource(R.drawable.transparent);
        }

        Context context = getContext();
        // The detail label is passed as a format argument and fills the placeholder in
        // label_congratulation_desc.
        String description = context.getString(R.string.label_congratulation_desc,
                context.getString(R.string.label_detail));

        TextView tvDescription = (TextView) findViewById(R.id.tv_description);
        tvDescription.setText(description);

        // Both ids must exist in the inflated layout, or findViewById returns null and setting the
        // listener throws.
        int[] ids = {R.id.btn_close, R.id.btn_detail};
        for (int id : ids) {
            findViewById(id).setOnClickListener(onclick);
        }
    }

    /**
     * A field initializer runs during construction, before onCreate, so the handler already exists
     * when the buttons are wired.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_detail:
                    dismiss();
                    if (listener != null) {
                        listener.onBtnDetail();
                    }
                    break;
            }
        }
    };
}
