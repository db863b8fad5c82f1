package com.jalrolix.mocha.holder;

import android.content.Context;
import android.view.View;

/**
 * A row of a ListView adapter: it keeps its root view (tagged with the holder, so a recycled view
 * gives it back) and shows one item in bind.
 */
public abstract class BaseViewHolder {
    protected Context mContext;
    private View rootView;

    public void init(Context context) {
        mContext = context;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
        rootView.setTag(this);
    }

    public abstract void bind(Object object);
}
