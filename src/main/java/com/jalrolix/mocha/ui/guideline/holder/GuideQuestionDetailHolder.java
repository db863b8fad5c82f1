/*
 * Shows one question title. On a throttled tap of its container, it reports the adapter position
 * and bound GuideContent to an ItemChangeListener.
 */
package com.jalrolix.mocha.ui.guideline.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import app.chat.ThrottledClickListener;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.ui.v.callback.ItemChangeListener;
import com.jalrolix.mocha.ui.v.model.GuideContent;
import com.vtg.app.mynatcom.R;

public class GuideQuestionDetailHolder extends RecyclerViewHelper.BaseViewHolder {

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.viewQuestion)
    View viewQuestion;
    /**
     * Null until bindData runs; taps are dropped while this field or the listener is null.
     */
    private Object item;

    public GuideQuestionDetailHolder(View view, ItemChangeListener listener) {
        super(view);
        if (viewQuestion != null) {
            viewQuestion.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (listener != null && item != null) {
                        // getAdapterPosition is evaluated at tap time, so it matches the row's
                        // current place in the nested list.
                        listener.onItemChange(getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    @Override
    public void bindData(Object data, int position) {
        item = data;
        // The cast requires each nested item to be a GuideContent; any other type throws
        // ClassCastException.
        GuideContent model = (GuideContent) data;
        tvTitle.setText(model.getTitle());
    }


}
