/*
 * Lists past searches as GuideContent titles with a delete icon, and every row uses one view type.
 * Tapping the delete icon reports the position and item to the ItemSelectListener, while tapping
 * the title reports them to the ItemChangeListener. The two listeners are wired differently. Each
 * holder captures historyListener when it is created, whereas listener is read from the adapter
 * field at tap time. So setListeners must run before rows are created for deletes to reach it, but
 * the title handler can still be changed later.
 */
package com.jalrolix.mocha.ui.guideline.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import app.chat.ThrottledClickListener;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.ui.v.callback.ItemChangeListener;
import com.jalrolix.mocha.ui.v.callback.ItemSelectListener;
import com.jalrolix.mocha.ui.v.model.GuideContent;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, Object> {
    private ItemSelectListener historyListener;
    private ItemChangeListener listener;

    public SearchHistoryAdapter(Activity activity) {
        super(activity);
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
        return new SearchHistoryHolder(inflater.inflate(R.layout.holder_search_history, parent, false), historyListener);
    }


    class SearchHistoryHolder extends BaseViewHolder {

        @BindView(R.id.tvTitle)
        AppCompatTextView tvTitle;
        @BindView(R.id.imgDelete)
        AppCompatImageView imgDelete;
        /**
         * An empty list until bindData stores the row's data; both tap handlers forward whatever
         * is stored at tap time.
         */
        private Object item = new ArrayList<>();

        public SearchHistoryHolder(View view, ItemSelectListener historyListener) {
            super(view);
            if (imgDelete != null) {
                imgDelete.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        historyListener.onItemSelect(getAdapterPosition(), item);
                    }
                });
            }
            if (tvTitle != null) {
                tvTitle.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // listener is the adapter's field, looked up when the title is tapped, not
                        // a copy taken at construction.
                        listener.onItemChange(getAdapterPosition(), item);
                    }
                });
            }
        }

        @Override
        public void bindData(Object data, int position) {
            item = data;
            // Every item must be a GuideContent; any other type throws ClassCastException here.
            GuideContent guideContent = (GuideContent) data;
            tvTitle.setText(guideContent.getTitle());
        }
    }

    public void setListeners(ItemSelectListener historyListener, ItemChangeListener listener) {
        this.historyListener = historyListener;
        this.listener = listener;
    }
}
