package com.jalrolix.mocha.module.selfcare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

/**
 * Base of the self-care screens: inflates the screen's layout, keeps the host activity, and tracks the
 * pull-to-refresh state and whether the screen's data was loaded once (for lazy loading in tabs).
 */
public abstract class SCBaseFragment extends Fragment {
    protected final String tag = getClass().getSimpleName();
    protected BaseSlidingFragmentActivity activity;
    protected BaseSlidingFragmentActivity mActivity;
    protected BaseSlidingFragmentActivity baseActivity;
    protected SwipeRefreshLayout refreshLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean isRefresh;
    protected boolean isDataInitialized;

    protected final String TAG = tag;

    /** The screen's layout, named by getLayoutId or getLayoutResId. */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    public String getScreenTag() {
        return tag;
    }

    public String getFragmentTag() {
        return getScreenTag();
    }

    public String getFragmentName() {
        return getScreenTag();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseSlidingFragmentActivity) {
            activity = (BaseSlidingFragmentActivity) context;
            mActivity = activity;
            baseActivity = activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        return layout != 0 ? inflater.inflate(layout, container, false) : null;
    }

    /** True once the view exists and the screen is shown, until its data was loaded once. */
    protected boolean canLazyLoad() {
        return getView() != null && getUserVisibleHint() && !isDataInitialized;
    }

    protected void hideRefresh() {
        isRefresh = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
