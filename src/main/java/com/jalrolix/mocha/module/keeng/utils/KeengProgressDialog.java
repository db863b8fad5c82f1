/*
 * Shows a bare ProgressBar as the dialog's whole content; the cancelable flag decides whether the
 * back key can dismiss it.
 */
package com.jalrolix.mocha.module.keeng.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner shown while music details load. */
public class KeengProgressDialog extends Dialog {
    public KeengProgressDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setContentView(new ProgressBar(context));
    }
}
