/*
 * Supplies the view_load_more layout and its three view ids, which LoadMoreView passes to the
 * adapter whenever it applies its state.
 */
package com.jalrolix.mocha.fragment.invite.history.customRecyclerView.loadmore;

import com.vtg.app.mynatcom.R;

public final class DefaultLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }
}
