/*
 * Abstract base for a load-more footer: it holds an integer state and, in showView, passes a
 * boolean for each of three subclass-supplied view ids to a RecyclerViewAdapter through setGone.
 * Subclasses provide the layout and the three ids. Callers set the state with setState and then
 * call showView to apply it.
 */
package com.jalrolix.mocha.fragment.invite.history.customRecyclerView.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.jalrolix.mocha.fragment.invite.history.customRecyclerView.RecyclerViewAdapter;

public abstract class LoadMoreView {
    /**
     * Starts at 1, so a showView call before any setState passes false for all three ids.
     */
    private int state = 1;
    private boolean loadMoreEnabled = false;

    private void showLoadEnd(RecyclerViewAdapter loadMoreAdapter, boolean gone) {
        int viewId = getLoadEndViewId();
        // An id of 0 skips the call, so a subclass may have no load-end view; the fail and loading
        // ids have no such check and are always passed to setGone.
        if (viewId != 0) {
            loadMoreAdapter.setGone(viewId, gone);
        }
    }

    private void showLoadFail(RecyclerViewAdapter loadMoreAdapter, boolean gone) {
        loadMoreAdapter.setGone(getLoadFailViewId(), gone);
    }

    private void showLoading(RecyclerViewAdapter loadMoreAdapter, boolean gone) {
        loadMoreAdapter.setGone(getLoadingViewId(), gone);
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadEndViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadingViewId();

    public void showView(RecyclerViewAdapter loadMoreAdapter) {
        // In states 2, 3 and 4 exactly one id gets true (loading, fail and load-end in that order)
        // and the other two get false. State 1 gives false to all three, and any other value
        // changes nothing.
        switch (state) {
            case 1: {
                showLoading(loadMoreAdapter, false);
                showLoadFail(loadMoreAdapter, false);
                showLoadEnd(loadMoreAdapter, false);
                break;
            }
            case 2: {
                showLoading(loadMoreAdapter, true);
                showLoadFail(loadMoreAdapter, false);
                showLoadEnd(loadMoreAdapter, false);
                break;
            }
            case 3: {
                showLoading(loadMoreAdapter, false);
                showLoadFail(loadMoreAdapter, true);
                showLoadEnd(loadMoreAdapter, false);
                break;
            }
            case 4: {
                showLoading(loadMoreAdapter, false);
                showLoadFail(loadMoreAdapter, false);
                showLoadEnd(loadMoreAdapter, true);
                break;
            }
        }
    }

    public int getState() {
        return state;
    }

    public final boolean isLoadMoreEnabled() {
        // When the subclass has no load-end view (id 0), this reports true whatever flag
        // setLoadMoreEnabled stored.
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return loadMoreEnabled;
    }

    public final void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setState(int state) {
        this.state = state;
    }
}
