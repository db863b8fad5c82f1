package com.jalrolix.mocha.activity;

import app.chat.LoadListener;

/**
 * Ends a broadcast send started from the input dialog: hides the loading dialog, then hands the
 * result to the listener or shows the error.
 */
public class LoadCallback {
    private final BaseSlidingFragmentActivity activity;
    private final LoadListener listener;

    public LoadCallback(BaseSlidingFragmentActivity activity, LoadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onSuccess(String result) {
        activity.hideLoadingDialog();
        if (listener != null) listener.onLoadFinished(result);
    }

    public void onError(String message) {
        activity.hideLoadingDialog();
        activity.showToastMessage(message);
    }
}
