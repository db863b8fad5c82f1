package com.mq.myvtg.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import com.mq.myvtg.R;

public abstract class BaseFrgmtSwipeRefresh extends BaseFrgmt {

    protected SwipeRefreshLayout refreshLayout;
    protected boolean isRefreshing = false;

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Without swipe_refresh_layout in the view, refreshLayout stays null and isRefreshing()
     * returns false.
     */
    protected void setupSwipeRefresh(View v) {
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turned on before getData so that isRefreshing() is true and the on-screen
                // indicator is skipped.
                refreshLayout.setRefreshing(true);
                // Offline: getData still runs, then the spinner and flag are cleared at once.
                if (!isConnectedInternet()) {
                    isRefreshing = true;
                    getData();
                    refreshLayout.setRefreshing(false);
                    isRefreshing = false;
                    return;
                }
                isRefreshing = true;
                // Runs before getData so subclasses can reset state before new data is requested.
                onBeginRefreshData();
                getData();
            }
        });
    }

    /**
     * Get new data for list
     */
    protected void getData() {
        // While the pull-to-refresh spinner shows, the full-screen indicator is not shown as well.
        if (!isRefreshing()) { // not in refreshing
            showOnScreenLoadingIndicator();
        }
        // Offline: both indicators are hidden right away.
        if (!isConnectedInternet()) {
            hideOnScreenLoadingIndicator();
            hideRefreshProgressBar();
        }
    }

    /**
     * Hide loading indicators after getting data and show error on failure
     *
     * @param success false -> can not get data
     * @param model received data
     * @param errorMessage error message to show
     * @return true if getting data failed
     */
    protected boolean getDataDone(boolean success, Object model, String errorMessage) {
        // hide loading indicator
        hideOnScreenLoadingIndicator();
        hideRefreshProgressBar();

        // The isRefreshing flag is cleared here only on failure. The return value tells the caller
        // that getting data failed.
        if (!success) {
            showErrorIfNeeded(errorMessage);
            isRefreshing = false;
            return true;
        }
        return false;
    }

    protected boolean isRefreshing() {
        return refreshLayout != null && refreshLayout.isRefreshing();
    }

    /**
     * Hide refreshing progress bar after getting data
     */
    protected void hideRefreshProgressBar() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when user requests refreshing data
     */
    protected void onBeginRefreshData() {
    }
}
