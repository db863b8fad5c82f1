/*
 * Wraps one Material Snackbar, made in the constructor, with setters for its text, action,
 * duration and position. A single callback added at construction reports showing and dismissal. It
 * reads listener and notifyOnDismiss only when an event fires, so both can be set or changed after
 * make, even while the bar is shown.
 */
package com.jalrolix.mocha.ui.snackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * A message bar with one action (such as undo) over a view, for a given time. Its listener hears
 * when it shows and, unless told not to, when it goes away.
 */
public class CustomSnackbar {
    private final Snackbar snackbar;
    private boolean notifyOnDismiss = true;
    private SnackbarListener listener;

    private CustomSnackbar(View view) {
        // Starts with an empty message and the long duration until the setters change them.
        snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onShown(Snackbar bar) {
                if (listener != null) listener.onShow();
            }

            @Override
            public void onDismissed(Snackbar bar, int event) {
                // Turning notifyOnDismiss off silences only dismissal; onShow is still reported.
                if (listener != null && notifyOnDismiss) listener.onDismiss();
            }
        });
    }

    public static CustomSnackbar make(View view) {
        return new CustomSnackbar(view);
    }

    /** How long it shows, in milliseconds. */
    public void setDuration(int duration) {
        snackbar.setDuration(duration);
    }

    public void setMessage(int messageRes) {
        snackbar.setText(messageRes);
    }

    public void setAction(int labelRes, View.OnClickListener listener) {
        snackbar.setAction(labelRes, listener);
    }

    public void setNotifyOnDismiss(boolean notify) {
        notifyOnDismiss = notify;
    }

    public void setSnackbarListener(SnackbarListener listener) {
        this.listener = listener;
    }

    public void setPosition(SnackbarPosition position) {
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        // The position applies only when the bar's params are FrameLayout params; otherwise the
        // call does nothing. TOP gives TOP | CENTER_HORIZONTAL, and any other value, null
        // included, gives BOTTOM | CENTER_HORIZONTAL.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = (position == SnackbarPosition.TOP ? Gravity.TOP : Gravity.BOTTOM)
                    | Gravity.CENTER_HORIZONTAL;
            snackbar.getView().setLayoutParams(params);
        }
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }

    public boolean isShown() {
        return snackbar.isShown();
    }

    public interface SnackbarListener {
        void onShow();

        void onDismiss();
    }
}
