package com.jalrolix.mocha.module.selfcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalrolix.mocha.ui.LoadingView;

/**
 * The self-care screens' loading state over their content: a spinner while loading, a note on
 * error or when empty (a tap on an error retries through the loading-error listener, a tap on a
 * message such as "token expired" through the retry listener), hidden once loaded.
 */
public class LoadingViewSC extends LoadingView {
    private View.OnClickListener loadingErrorListener;
    private View.OnClickListener btnRetryListener;

    public LoadingViewSC(Context context) {
        this(context, null);
    }

    /** Starts hidden: a screen shows it when it starts loading. */
    public LoadingViewSC(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public View.OnClickListener getLoadingErrorListener() {
        return loadingErrorListener;
    }

    public void setLoadingErrorListener(View.OnClickListener loadingErrorListener) {
        this.loadingErrorListener = loadingErrorListener;
    }

    public View.OnClickListener getBtnRetryListener() {
        return btnRetryListener;
    }

    public void setBtnRetryListener(View.OnClickListener btnRetryListener) {
        this.btnRetryListener = btnRetryListener;
    }

    /** The error state, as the loyalty screens show it. */
    public void showErrorState() {
        showLoadedError();
    }

    public void showLoading() {
        setOnClickListener(null);
        show();
    }

    public void showLoadedError() {
        super.showError();
        setOnClickListener(loadingErrorListener);
    }

    @Override
    public void showError() {
        showLoadedError();
    }

    public void showLoadFail() {
        showLoadedError();
    }

    public void showLoadedSuccess() {
        hide();
    }

    public void showLoadSuccess() {
        hide();
    }

    public void showContent() {
        hide();
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        setOnClickListener(loadingErrorListener);
    }

    /** A message (e.g. the token expired); a tap retries through the retry listener. */
    public void showErrorMessage(String message) {
        showNote(message);
        setOnClickListener(btnRetryListener);
    }

    public void showMessage(String message) {
        showErrorMessage(message);
    }

    public void showTokenExpired(String message) {
        showErrorMessage(message);
    }

    public void showLoadedErrorMessage(String message) {
        showNote(message);
        setOnClickListener(loadingErrorListener);
    }
}
