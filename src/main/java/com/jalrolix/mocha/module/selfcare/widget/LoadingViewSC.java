package com.jalrolix.mocha.module.selfcare.widget;

import android.view.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LoadingViewSC extends FrameLayout {
    public LoadingViewSC(Context context) {
        super(context);
    }

    public LoadingViewSC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private View.OnClickListener loadingErrorListener;
    private View.OnClickListener btnRetryListener;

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

    public void d() {
    }

    public void showLoadedError() {
    }

    public void showLoadedSuccess() {
    }

    public void showLoading() {
    }

    public void showLoadSuccess() {
    }

    public void showEmpty() {
    }

    public void showLoadFail() {
    }

    public void showContent() {
    }

    public void showError() {
    }

    public void showErrorMessage(String a) {
    }

    // LAMBDA setLoadingErrorListener((view1)->l[...]ail()) at src/main/java/com/jalrolix/mocha/module/selfcare/fragment/SCPackageDetailFragment.java:90
    // LAMBDA setBtnRetryListener((view12)->{ }) at src/main/java/com/jalrolix/mocha/module/selfcare/fragment/SCPackageDetailFragment.java:92
    // LAMBDA setLoadingErrorListener((view)->{ [...](); }) at src/main/java/com/jalrolix/mocha/module/selfcare/fragment/SCServiceDetailFragment.java:100
    // LAMBDA setBtnRetryListener((view)->{ }) at src/main/java/com/jalrolix/mocha/module/selfcare/fragment/SCServiceDetailFragment.java:103
    // LAMBDA setLoadingErrorListener((view1)->{[...](); }) at src/main/java/com/jalrolix/mocha/module/selfcare/fragment/SCDigitalServiceFragment.java:98
}
