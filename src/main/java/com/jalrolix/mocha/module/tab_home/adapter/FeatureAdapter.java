/*
 * Makes the tiles of the features grid. Every item becomes a FeatureDetailHolder built with the
 * listener given at construction, which cannot change afterwards. Binding passes the item and its
 * position to that holder.
 */
package com.jalrolix.mocha.module.tab_home.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.jalrolix.mocha.module.tab_home.holder.FeatureDetailHolder;
import com.vtg.app.mynatcom.R;

/**
 * The tiles of the home tab's features grid, one FunctionTab each.
 */
public class FeatureAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, Object> {
    private final HomeTabListener listener;

    public FeatureAdapter(Activity activity, HomeTabListener listener) {
        super(activity);
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same tile layout and holder.
        return new FeatureDetailHolder(inflater.inflate(R.layout.holder_home_feature_detail, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }
}
