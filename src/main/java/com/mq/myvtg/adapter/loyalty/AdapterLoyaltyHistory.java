/*
 * Shows a paged list of loyalty point transactions, with an optional loading-spinner row after the
 * last record. Callers append pages with addData, show or hide the spinner with showLoadMore and
 * hideLoadMore, and empty the list with clearData, and each call refreshes the whole list.
 * getItemCount and getItemViewType both read needLoadMore: while it is set, the count grows by one
 * and the last position gets the spinner type. onCreateViewHolder maps that type to VHLoadMore,
 * and onBindViewHolder leaves it unbound. Item rows read their record from data by position.
 */
package com.mq.myvtg.adapter.loyalty;

import android.graphics.drawable.AnimationDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.loyalty.ModelLoyaltyHistory;

import java.util.ArrayList;
import java.util.List;

public class AdapterLoyaltyHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ModelLoyaltyHistory> data;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOAD_MORE = 2;
    /**
     * While true, one extra row past the last record is shown as the loading spinner.
     */
    private boolean needLoadMore = false;

    public AdapterLoyaltyHistory() {
        this.data = new ArrayList<>();
    }

    /**
     * Appends a page and always drops the spinner row. Either way a full refresh is notified, since
     * the count changes.
     */
    public void addData(List<ModelLoyaltyHistory> ds) {
        if (ds != null && ds.size() > 0) {
            this.data.addAll(ds);
        }
        needLoadMore = false;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Clears the spinner as well, so an empty list shows no stray loading row.
        needLoadMore = false;
        if (data != null) data.clear();
        notifyDataSetChanged();
    }

    public void showLoadMore() {
        needLoadMore = true;
        notifyDataSetChanged();
    }

    public void hideLoadMore() {
        needLoadMore = false;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Any view type other than VIEW_TYPE_ITEM gets the spinner holder.
        if (viewType == VIEW_TYPE_ITEM) {
            return createVHItem(layoutInflater, parent);
        } else {
            return createVHLoadMore(layoutInflater, parent);
        }
    }

    public VHLoadMore createVHLoadMore(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.cell_loadmore_bottom, parent, false);
        return new VHLoadMore(view);
    }

    private HistoryHolder createVHItem(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.cell_loyalty_history, parent, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spinner holders have nothing to bind, so only HistoryHolder rows read from data.
        if (holder instanceof HistoryHolder) {
            ((HistoryHolder) holder).bindData(position);
        }
    }

    @Override
    public int getItemCount() {

        if (data == null) return 0;

        int size = data.size();

        // For example, 10 records with the spinner on give 11 rows: positions 0 to 9 are records
        // and 10 is the spinner.
        if (needLoadMore) return size + 1;
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final row can be the spinner, and only while needLoadMore is set; with 10
        // records and the flag on, position 10 gets VIEW_TYPE_LOAD_MORE.
        if (needLoadMore && position == getItemCount() - 1)
            return VIEW_TYPE_LOAD_MORE;
        else
            return VIEW_TYPE_ITEM;
    }


    class HistoryHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvNumber, tvTime, tvPoints;

        public HistoryHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            tvNumber = (TextView) itemView.findViewById(R.id.txt_number);
            tvName = (TextView) itemView.findViewById(R.id.txt_name);
            tvTime = (TextView) itemView.findViewById(R.id.txt_time);
            tvPoints = (TextView) itemView.findViewById(R.id.txt_points);
        }

        public void bindData(int pos) {
            ModelLoyaltyHistory model = data.get(pos);
            tvNumber.setText(model.userTransfer);
            tvTime.setText(model.createDate);
            // Positive amounts are shown in blue, and zero or negative amounts in red.
            if (model.amount > 0) {
                tvPoints.setTextColor(itemView.getContext().getResources().getColor(R.color.blue));
            } else {
                tvPoints.setTextColor(itemView.getContext().getResources().getColor(R.color.red));
            }
            // The amount is formatted into the label_loyalty_header string resource.
            tvPoints.setText(itemView.getContext().getResources().getString(R.string.label_loyalty_header, model.amount));
            tvName.setText(model.productName);
        }
    }

    class VHLoadMore extends RecyclerView.ViewHolder {

        public VHLoadMore(View itemView) {
            super(itemView);
            ImageView imv = (ImageView) itemView.findViewById(R.id.icon_loading);
            // The drawable must be an AnimationDrawable or this cast throws. The animation starts
            // once, when the holder is created, not on each bind.
            AnimationDrawable frameAnimation = (AnimationDrawable) imv.getDrawable();
            frameAnimation.start();
        }
    }
}
