package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.vtg.app.mynatcom.R;

/**
 * Base of the music and self-care screens: inflates the screen's layout and keeps the host
 * activity; initialized records that the screen set up its content once. A screen names its
 * layout with getLayoutId or getLayoutResId, and itself with getScreenName, getTagName or
 * getFragmentName.
 */
public abstract class BaseFragment extends Fragment {
    protected final String tag = getClass().getSimpleName();
    protected final String TAG = tag;
    public BaseSlidingFragmentActivity activity;
    /** The same host as activity, for screens whose own activity field has a narrower type. */
    protected BaseSlidingFragmentActivity hostActivity;
    protected BaseSlidingFragmentActivity mActivity;
    protected ApplicationController application;
    protected ApplicationController mApplication;
    protected ApplicationController app;
    protected boolean initialized;
    /** The host (as a context), once attached. */
    protected Context context;
    /** The screen's toolbar, for screens that have one. */
    protected androidx.appcompat.widget.Toolbar toolbar;
    private Unbinder unbinder;

    /** The host activity (null until attached, or when the host is another kind of activity). */
    public BaseSlidingFragmentActivity getBaseActivity() {
        return activity;
    }

    /** The screen's view bindings: they are undone when its view goes. */
    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    public String getTagName() {
        return getScreenName();
    }

    /** The screen's name in logs and tracking. */
    public String getScreenName() {
        return tag;
    }

    public String getFragmentName() {
        return getScreenName();
    }

    public String getFragmentTag() {
        return getScreenName();
    }

    public String getName() {
        return getScreenName();
    }

    /** Leaves the screen as the back key does: the host pops it, or closes when it is the last one. */
    public void onBackPressed() {
        if (getActivity() != null) getActivity().onBackPressed();
    }

    public void onBack() {
        onBackPressed();
    }

    public void goBack() {
        onBackPressed();
    }

    /** Called once the screen's view is created; screens that finish their setup then override it. */
    public void onReady() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onReady();
    }

    /** Called when the connection comes back: a screen left empty reloads here. */
    public void onInternetChanged() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseSlidingFragmentActivity) {
            activity = (BaseSlidingFragmentActivity) context;
            hostActivity = activity;
            mActivity = activity;
        }
        this.context = context;
        application = ApplicationController.getInstance();
        mApplication = application;
        app = application;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        return layout != 0 ? inflater.inflate(layout, container, false) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeFragment();
        onEmptyCheck();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) onShow();
    }

    /** Called when the screen is shown as the current page of its pager. */
    public void onShow() {
    }

    /** Called each time the screen resumes. */
    public void onResumeFragment() {
    }

    /** Called each time the screen shows again: a screen left empty (e.g. offline) reloads here. */
    public void onEmptyCheck() {
    }

    /** Called when the user leaves the screen (e.g. another tab is shown); screens that hold live work override it. */
    public void onLeaveScreen() {
    }

    /** Stops the screen's pull-to-refresh spinner; screens that have one override it. */
    protected void hideRefreshing() {
    }

    // The self-care screens' pull-to-refresh, confirm dialog and result messages.
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected SwipeRefreshLayout swipeRefresh;
    protected SwipeRefreshLayout refreshLayout;
    protected boolean isRefreshing;
    protected boolean refreshing;

    /** Ends a pull-to-refresh: clears the flag and stops the spinner. */
    protected void hideRefresh() {
        isRefreshing = false;
        refreshing = false;
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    protected void hideLoading() {
        hideRefresh();
    }

    protected void showConfirmDialog(String title, String message) {
        showConfirmDialog(title, message, getString(R.string.cancel), getString(R.string.ok));
    }

    protected void showConfirmDialogWithButtons(String title, String message, String negative, String positive) {
        showConfirmDialog(title, message, negative, positive);
    }

    /** Asks the user; the positive button calls onDialogConfirmed. */
    protected void showConfirmDialog(String title, String message, String negative, String positive) {
        if (activity == null) return;
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeText(negative);
        dialog.setPositiveText(positive);
        dialog.setListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                onDialogConfirmed();
            }
        });
    }

    /** The confirm dialog's positive button; screens that ask override it. */
    public void onDialogConfirmed() {
    }

    protected void showSuccess(String message) {
        if (activity != null) activity.showToast(message);
    }

    protected void showToast(String message) {
        showSuccess(message);
    }

    protected void showSuccessMessage(String message) {
        showSuccess(message);
    }

    protected void showError(String message) {
        if (activity != null) activity.showToast(message);
    }

    protected void showErrorMessage(String message) {
        showError(message);
    }
}
