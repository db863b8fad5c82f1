/*
 * Builds the top-level guide list from FunctionGroup items. getItemViewType takes each group's
 * type, onCreateViewHolder maps that type to a feature row, a question row or a footer, and
 * onBindViewHolder passes the item to whichever holder was made. The listener reaches a holder
 * only when the holder is created, so setListener must be called before the list first lays out.
 */
package com.jalrolix.mocha.ui.guideline.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.ui.guideline.holder.GuideFeatureHolder;
import com.jalrolix.mocha.ui.guideline.holder.GuideQuestionHolder;
import com.jalrolix.mocha.ui.v.callback.CombinedActionListener;
import com.jalrolix.mocha.ui.v.model.FunctionGroup;
import com.vtg.app.mynatcom.R;

public class GuideAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, FunctionGroup> {

    /**
     * The same object is passed to GuideFeatureHolder as an ItemActionListener and to
     * GuideQuestionHolder as an ItemChangeListener, so its type must serve as both.
     */
    private CombinedActionListener listener;

    public GuideAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        FunctionGroup item = getItem(position);
        if (item != null) {
            return item.getType();
        }
        // A null item gives -1, which matches no case in onCreateViewHolder and so becomes a
        // footer row.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1: feature group, 2: question group
        switch (viewType) {
            case 1:
                return new GuideFeatureHolder(inflater.inflate(R.layout.holder_guide_feature, parent, false), activity, listener);
            case 2:
                return new GuideQuestionHolder(inflater.inflate(R.layout.holder_guide_question, parent, false), activity, listener);
        }
        return new FooterViewHolder(inflater, parent);
    }

    public void setListener(CombinedActionListener listener) {
        this.listener = listener;
    }
}
