/*
 * Shows search results as a single-type list of GuideContent titles, one SearchHolder per row.
 * Tapping a row reports its position and item to an ItemChangeListener. Each holder captures the
 * listener when it is created, so setListener has to run before rows are first created.
 */
package com.jalrolix.mocha.ui.guideline.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import app.chat.ThrottledClickListener;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.ui.v.callback.ItemChangeListener;
import com.jalrolix.mocha.ui.v.model.GuideContent;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, GuideContent> {
    private ItemChangeListener listener;

    public SearchAdapter(Activity activity) {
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
        return new SearchHolder(inflater.inflate(R.layout.holder_search, parent, false), listener);
    }


    class SearchHolder extends BaseViewHolder {

        @BindView(R.id.tvTitle)
        AppCompatTextView tvTitle;
        @BindView(R.id.viewRoot)
        View viewRoot;
        /**
         * Stays an empty list until bindData stores the row's GuideContent; a tap forwards
         * whatever is stored at that moment.
         */
        private Object item = new ArrayList<>();

        public SearchHolder(View view, ItemChangeListener listener) {
            super(view);
            // The tap handler is attached only when viewRoot is already non-null after super(view)
            // returns.
            if (viewRoot != null) {
                viewRoot.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // getAdapterPosition is read at tap time, so it reflects the row's current
                        // place in the adapter rather than the position given to bindData.
                        listener.onItemChange(getAdapterPosition(), item);
                    }
                });
            }
        }

        @Override
        public void bindData(Object data, int position) {
            item = data;
            tvTitle.setText(((GuideContent) data).getTitle());
        }
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

}
