/*
 * A modal spinner dialog: the constructor makes it non-cancelable, and onCreate builds a
 * title-less window whose only content is a ProgressBar over a transparent background.
 */
package com.jalrolix.mocha.module.loyalty.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A loading dialog with only a spinner (no text), which the back key does not cancel.
 */
public class DialogEmptyLoading extends Dialog {

    public DialogEmptyLoading(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because a window feature must be set before any content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(getContext()));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
