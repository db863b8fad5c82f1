/*
 * Shows one feature tile as a name and an image loaded with Glide. On a throttled tap of the tile,
 * it reports its adapter position and bound FunctionItem to an ItemActionListener.
 */
package com.jalrolix.mocha.ui.guideline.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import app.chat.ThrottledClickListener;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.ui.v.callback.ItemActionListener;
import com.jalrolix.mocha.ui.v.model.FunctionItem;
import com.vtg.app.mynatcom.R;

public class GuideFeatureDetailHolder extends RecyclerViewHelper.BaseViewHolder {

    @BindView(R.id.ivFeature)
    AppCompatImageView ivFeature;
    @BindView(R.id.tvFeature)
    AppCompatTextView tvFeature;
    @BindView(R.id.viewFeature)
    View viewFeature;
    /**
     * Null until bindData runs. The tap handler skips the callback while this field or the
     * listener is null, so an unbound tile ignores taps.
     */
    private Object item;

    public GuideFeatureDetailHolder(View view, ItemActionListener listener) {
        super(view);
        if (viewFeature != null) {
            viewFeature.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (listener != null && item != null) {
                        listener.onItemAction(getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    @Override
    public void bindData(Object data, int position) {
        item = data;
        // Every item in the nested grid must be a FunctionItem, or this cast throws
        // ClassCastException.
        FunctionItem model = (FunctionItem) data;
        tvFeature.setText(model.getFunctionName());
        // If the image from getImages fails to load, Glide shows the fixed error drawable instead.
        Glide.with(itemView.getContext())
                .load(model.getImages())
                .error(R.drawable.ic_ipcc_voice_call)
                .into(ivFeature);
    }


}
