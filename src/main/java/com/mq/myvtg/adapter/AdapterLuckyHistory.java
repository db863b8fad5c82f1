/*
 * Shows a numbered history list with an optional loading row at the end. needLoadMore decides
 * whether that footer row exists: showLoadMore adds it, while hideLoadMore, clearData and addData
 * remove it, and each then redraws the whole list. Because the footer can only be the last row,
 * item positions map directly to indices in data.
 */
package com.mq.myvtg.adapter;

import android.graphics.drawable.AnimationDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.lucky.ModelLuckyHistory;

import java.util.ArrayList;
import java.util.List;

public class AdapterLuckyHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOAD_MORE = 2;

    /**
     * True only while the footer row is shown; it adds one to the count and turns the last
     * position into the footer type.
     */
    private boolean needLoadMore = false;
    private List<ModelLuckyHistory> data;

    public AdapterLuckyHistory() {

        data = new ArrayList<>();
    }

    /**
     * Appends to what is already loaded. Null or empty input adds nothing but still hides the
     * footer.
     */
    public void addData(List<ModelLuckyHistory> arr) {

        if (arr != null && arr.size() > 0) {
            data.addAll(arr);
        }
        needLoadMore = false;

        // A full refresh, whether rows were added or not, so the removed footer row is redrawn too.
        notifyDataSetChanged();
    }

    public void clearData() {

        this.needLoadMore = false;
        if (data != null) {
            data.clear();
        }

        notifyDataSetChanged();
    }

    public void showLoadMore() {

        this.needLoadMore = true;
        notifyDataSetChanged();
    }

    public void hideLoadMore() {

        this.needLoadMore = false;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_ITEM) {
            return createVHItem(inflater, parent);
        } else {
            return createVHLoadMore(inflater, parent);
        }
    }

    public VHLoadMore createVHLoadMore(LayoutInflater inflater, ViewGroup parent) {

        View v = inflater.inflate(R.layout.cell_loadmore_bottom, parent, false);
        return new VHLoadMore(v);
    }

    private HistoryHolder createVHItem(LayoutInflater inflater, ViewGroup parent) {

        View v = inflater.inflate(R.layout.cell_lucky_history, parent, false);
        return new HistoryHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer has nothing to bind.
        if (holder instanceof HistoryHolder) {

            HistoryHolder historyHolder = (HistoryHolder) holder;
            historyHolder.bindData(position);
        }
    }


    @Override
    public int getItemCount() {

        // data is set in the constructor, so this guard only matters if it is replaced with null.
        if (data == null) {
            return 0;
        }
        int dataCount = data.size();
        // For example, 10 entries with the footer give 11 rows, and position 10 is the footer.
        return needLoadMore ? dataCount + 1 : dataCount;
    }

    @Override
    public int getItemViewType(int position) {

        // Uses getItemCount, so the footer type moves along with the row count.
        return (needLoadMore && position == getItemCount() - 1) ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
    }

    class HistoryHolder extends RecyclerView.ViewHolder {

        TextView tvNumber;
        TextView tvDateTime;
        TextView tvPrize;


        public HistoryHolder(View v) {

            super(v);
            bindViews();
        }

        private void bindViews() {

            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_date);
            tvPrize = (TextView) itemView.findViewById(R.id.tv_prize);
        }

        public void bindData(int position) {

            ModelLuckyHistory data = AdapterLuckyHistory.this.data.get(position);
            // Numbers rows from 1 across every appended batch, not per batch.
            tvNumber.setText(String.valueOf(position + 1));
            tvDateTime.setText(data.time);
            tvPrize.setText(data.giftDesc);
        }
    }

    class VHLoadMore extends RecyclerView.ViewHolder {

        public VHLoadMore(View v) {

            super(v);
            ImageView ivProgress = v.findViewById(R.id.icon_loading);
            // The loading icon's drawable must be an AnimationDrawable, or the cast throws. The
            // animation starts once, when the holder is created.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivProgress.getDrawable();
            animationDrawable.start();
        }
    }


}
