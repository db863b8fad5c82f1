/*
 * Adapter for the nested question list inside a question row. Every position uses one view type,
 * each holder is a GuideQuestionDetailHolder built from the question-detail layout, and binding
 * passes the item at that position to it.
 */
package com.jalrolix.mocha.ui.guideline.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.ui.guideline.holder.GuideQuestionDetailHolder;
import com.jalrolix.mocha.ui.v.callback.ItemChangeListener;
import com.vtg.app.mynatcom.R;

public class GuideQuestionDetailAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, Object> {

    /**
     * Set once in the constructor and given to every holder created here; a null listener makes
     * taps do nothing.
     */
    private ItemChangeListener listener;

    public GuideQuestionDetailAdapter(Activity activity, ItemChangeListener listener) {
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
        return new GuideQuestionDetailHolder(inflater.inflate(R.layout.holder_guide_question_detail, parent, false), listener);
    }

}
