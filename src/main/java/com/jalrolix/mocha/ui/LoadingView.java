/*
 * Draws one of three states over its area: an indeterminate spinner (show), or a centered text
 * note with the spinner gone (showEmpty and showError, both through showNote). Each show method
 * makes the whole view visible and sets both children again, so it works after hide(), which hides
 * only the container and leaves the children as they were.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

/**
 * The state over a screen's content while it loads: a spinner, an empty note or an error note;
 * hide() takes it away.
 */
public class LoadingView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView noteView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        noteView = new TextView(context);
        noteView.setGravity(Gravity.CENTER);
        // 16dp converted to pixels, e.g. density 2.0 gives 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        noteView.setPadding(padding, padding, padding, padding);
        addView(noteView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden from the start, so a new view shows only the spinner.
        noteView.setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        noteView.setVisibility(GONE);
    }

    public void showEmpty() {
        showNote(getContext().getString(R.string.list_empty));
    }

    public void showError() {
        showNote(getContext().getString(R.string.e601_error_but_undefined));
    }

    protected void showNote(String note) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        noteView.setText(note);
        noteView.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
