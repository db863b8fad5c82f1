package com.jalrolix.mocha.module.keeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The music screens' loading state: the app's loading view under the names the screens use. */
public class LoadingView extends com.jalrolix.mocha.ui.LoadingView {
    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBegin() {
        show();
    }

    public void loadEmpty() {
        showEmpty();
    }

    public void loadError() {
        showError();
    }

    public void loadFinish() {
        hide();
    }

    public void showMessage(String message) {
        showNote(message);
    }

    /** A tap on the error or empty note retries. */
    public void setLoadingErrorListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
