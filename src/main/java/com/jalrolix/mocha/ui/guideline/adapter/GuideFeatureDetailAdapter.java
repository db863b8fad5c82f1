/*
 * Adapter for the nested grid inside a feature row. Every position uses one view type, each holder
 * is a GuideFeatureDetailHolder built from the feature-detail layout, and binding hands the item
 * at that position straight to it.
 */
package com.jalrolix.mocha.ui.guideline.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.ui.guideline.holder.GuideFeatureDetailHolder;
import com.jalrolix.mocha.ui.v.callback.ItemActionListener;
import com.vtg.app.mynatcom.R;

public class GuideFeatureDetailAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, Object> {

    /**
     * Fixed at construction and shared by every holder this adapter creates; the holder ignores
     * taps while it is null.
     */
    private ItemActionListener listener;

    public GuideFeatureDetailAdapter(Activity activity, ItemActionListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuideFeatureDetailHolder(inflater.inflate(R.layout.holder_guide_feature_detail, parent, false), listener);
    }

}
