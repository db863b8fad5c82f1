/*
 * Gives list screens a state view that shares the RecyclerView's parent and switches between
 * progress, a text note, and an error with a retry button. createView must run first: it finds or
 * inflates the state view, caches its children and wires retry to show progress and then call the
 * listener. Every show method ends in showState, which does nothing until createView has set the
 * state view, and every hide method ends in hideEmptyView. updateEmptyState picks the empty note
 * or no state view from the adapter's item count.
 */
package com.jalrolix.mocha.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vtg.app.mynatcom.R;

/**
 * A list screen with a state view beside its RecyclerView: loading progress, an empty note, or an
 * error with a retry button that calls the ListActionListener.
 */
public class BaseRecyclerViewFragment extends Fragment {

    /**
     * The state view; null until createView runs, and every state method returns quietly while it
     * is null.
     */
    protected View emptyLayout;
    protected View progressLoading;
    protected TextView emptyText;
    protected TextView retryText;
    protected View retryButton;
    protected RecyclerView baseRecyclerView;
    /**
     * Null means no retry: showLoadedError and showNoConnection then hide the retry row, and a
     * retry click does nothing.
     */
    private ListActionListener listActionListener;

    /** Finds the state view next to the list, or adds one, and keeps the retry action. */
    protected void createView(LayoutInflater inflater, RecyclerView recyclerView, ListActionListener listener) {
        baseRecyclerView = recyclerView;
        listActionListener = listener;
        // A null RecyclerView, or one not yet added to a parent, leaves parent null, so no
        // existing state view can be found and a new one is inflated without a parent.
        View parent = recyclerView != null && recyclerView.getParent() instanceof View ? (View) recyclerView.getParent() : null;
        emptyLayout = parent != null ? parent.findViewById(R.id.empty_layout) : null;
        if (emptyLayout == null) {
            // Inflating against the parent with attachToRoot false gives the new view the parent's
            // layout params without adding it, so the next line adds it. With no parent the state
            // view stays detached, and its state changes show nowhere.
            emptyLayout = inflater.inflate(R.layout.layout_empty_state, parent instanceof ViewGroup ? (ViewGroup) parent : null, false);
            if (parent instanceof ViewGroup) ((ViewGroup) parent).addView(emptyLayout);
        }
        // Any of these may be null if the layout lacks that id; showState checks each one before
        // use.
        progressLoading = emptyLayout.findViewById(R.id.empty_progress);
        emptyText = emptyLayout.findViewById(R.id.empty_text);
        retryText = emptyLayout.findViewById(R.id.empty_retry_text1);
        retryButton = emptyLayout.findViewById(R.id.empty_retry_button);
        if (retryButton != null) {
            // Progress is shown before onRetryClick so the reload starts from a loading state. The
            // listener field is read at click time, so a later createView call with another
            // listener takes over this button.
            retryButton.setOnClickListener(v -> {
                if (listActionListener != null) {
                    showProgressLoading();
                    listActionListener.onRetryClick();
                }
            });
        }
    }

    /**
     * This and the next three methods only call createView, so any of them sets up the state view
     * the same way.
     */
    protected void createLoadingView(LayoutInflater inflater, RecyclerView recyclerView, ListActionListener listener) {
        createView(inflater, recyclerView, listener);
    }

    protected void initLoadingView(LayoutInflater inflater, RecyclerView recyclerView, ListActionListener listener) {
        createView(inflater, recyclerView, listener);
    }

    protected void initEmptyLayout(LayoutInflater inflater, RecyclerView recyclerView, ListActionListener listener) {
        createView(inflater, recyclerView, listener);
    }

    protected void initRecyclerView(LayoutInflater inflater, RecyclerView recyclerView, ListActionListener listener) {
        createView(inflater, recyclerView, listener);
    }

    /** Starts with the state view hidden. */
    protected void initBaseViews() {
        hideEmptyView();
    }

    /**
     * Each part not asked for is set to GONE, so a call fully replaces the previous state. For
     * example, showEmptyNote("x") hides the spinner and the retry row and shows the text "x".
     */
    private void showState(boolean progress, String text, boolean retry) {
        if (emptyLayout == null) return;
        emptyLayout.setVisibility(View.VISIBLE);
        if (progressLoading != null) progressLoading.setVisibility(progress ? View.VISIBLE : View.GONE);
        if (emptyText != null) {
            emptyText.setText(text);
            // A null text hides the note, while an empty string still leaves the TextView visible.
            emptyText.setVisibility(text != null ? View.VISIBLE : View.GONE);
        }
        if (retryText != null) retryText.setVisibility(retry ? View.VISIBLE : View.GONE);
        if (retryButton != null) retryButton.setVisibility(retry ? View.VISIBLE : View.GONE);
    }

    /** A state text read through the state view's own context, so a late answer needs no attached fragment. */
    private String text(int resId) {
        return emptyLayout != null ? emptyLayout.getContext().getString(resId) : null;
    }

    protected void showProgressLoading() {
        showState(true, null, false);
    }

    protected void showLoading() {
        showProgressLoading();
    }

    protected void hideLoading() {
        hideEmptyView();
    }

    protected void showEmptyNote(String note) {
        showState(false, note, false);
    }

    /** A message in place of the list, e.g. why it could not load. */
    protected void showMessage(String message) {
        showState(false, message, false);
    }

    protected void showEmptyLayout() {
        showState(false, text(R.string.list_empty), false);
    }

    protected void showLoadedError() {
        // The retry row appears only when a listener was given to createView; showNoConnection
        // follows the same rule.
        showState(false, text(R.string.e601_error_but_undefined), listActionListener != null);
    }

    protected void showNoConnection() {
        showState(false, text(R.string.no_connectivity_check_again), listActionListener != null);
    }

    protected void hideEmptyView() {
        if (emptyLayout != null) emptyLayout.setVisibility(View.GONE);
    }

    protected void hideEmptyLayout() {
        hideEmptyView();
    }

    /** Shows the empty note while the list's adapter holds nothing, and hides it otherwise. */
    protected void updateEmptyState() {
        // No RecyclerView or no adapter counts as empty, so the empty note is shown.
        RecyclerView.Adapter adapter = baseRecyclerView != null ? baseRecyclerView.getAdapter() : null;
        if (adapter == null || adapter.getItemCount() == 0) showEmptyLayout();
        else hideEmptyView();
    }

    /**
     * Called from the retry button after the state view has already switched to progress.
     */
    public interface ListActionListener {
        void onRetryClick();
    }
}
