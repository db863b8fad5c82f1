package com.jalrolix.mocha.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * A title, a message and one button that closes it (unless told not to) and runs its action.
 */
public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Context context, boolean isCancelable) {
        super(context, isCancelable);
        btnNegative.setVisibility(View.GONE);
    }

    public void setButtonLabel(String label) {
        setPositiveLabel(label);
    }

    public void setLabelButton(String label) {
        setButtonLabel(label);
    }

    public void setDismissOnClick(boolean dismiss) {
        dismissOnClick = dismiss;
    }

    public void setOnButtonClick(View.OnClickListener listener) {
        setOnPositiveClick(listener);
    }

    /** Told when the dialog goes away, by its button or otherwise. */
    public void setDismissListener(DialogDismissListener listener) {
        setOnDismissListener(d -> {
            if (listener != null) listener.onDismiss();
        });
    }
}
