/*
 * Shows a loyalty points history as a list that can end in one animated loading row. needLoadMore
 * decides whether that extra row exists. showLoadMore adds it, while addData, clearData and
 * hideLoadMore remove it, and each of them is followed by a full refresh. getItemCount and
 * getItemViewType both read the flag, so the last position is the spinner only while the flag is
 * set. Every other position binds one history entry.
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
import com.mq.myvtg.model.loyalty.ModelLoyaltyHistoryPoint;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddPoints extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_LOAD_MORE = 2;
    private static final int VIEW_TYPE_ITEM = 1;
    private boolean needLoadMore = false;


    private List<ModelLoyaltyHistoryPoint> data = new ArrayList<>();

    public void addData(List<ModelLoyaltyHistoryPoint> list) {
        if (list != null && list.size() > 0) data.addAll(list);
        needLoadMore = false;
        // Added rows change the count, and an empty or null page still removes the spinner row, so
        // both need a full refresh.
        notifyDataSetChanged();
    }

    public void clearData() {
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Any type other than VIEW_TYPE_ITEM gets the loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            viewHolder = createVHItem(inflater, viewGroup);
        } else {
            viewHolder = createVHLoadMore(inflater, viewGroup);
        }
        return viewHolder;
    }



    public VHLoadMore createVHLoadMore(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.cell_loadmore_bottom, viewGroup, false);
        return new VHLoadMore(view);
    }

    private HistoryHolder createVHItem(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.cell_loyalty_history, viewGroup, false);
        return new AdapterAddPoints.HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The loading row has nothing to bind; its animation starts when the holder is created.
        if (viewHolder instanceof AdapterAddPoints.HistoryHolder) {
            ((AdapterAddPoints.HistoryHolder) viewHolder).bindData(position);
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) return 0;
        return needLoadMore ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With needLoadMore set, the row after the last entry takes this type. For example, 10
        // entries give a count of 11, and position 10 is the spinner.
        if (needLoadMore && position == getItemCount() - 1) return VIEW_TYPE_LOAD_MORE;
        return VIEW_TYPE_ITEM;
    }


    class HistoryHolder extends RecyclerView.ViewHolder {
        TextView tvNumber, tvName, tvTime, tvPoints;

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

        public void bindData(int position) {
            // position is used directly as the data index, because spinner rows never reach
            // bindData.
            final ModelLoyaltyHistoryPoint model = data.get(position);
            tvNumber.setText(model.isdn);
            tvTime.setText(model.exchangDate);
            tvPoints.setTextColor(itemView.getContext().getResources().getColor(R.color.blue));
            // Positive points get an explicit plus. Zero or negative values are formatted with no
            // sign added, so a minus comes only from the number itself.
            if (model.redeemPoint > 0)
                tvPoints.setText("+" + itemView.getContext().getResources()
                        .getString(R.string.label_loyalty_header, model.redeemPoint));
            else
                tvPoints.setText(itemView.getContext().getResources()
                        .getString(R.string.label_loyalty_header, model.redeemPoint));
            tvName.setText(model.giftName);

        }
    }

    class VHLoadMore extends RecyclerView.ViewHolder {

        public VHLoadMore(View itemView) {
            super(itemView);
            ImageView iconImv = (ImageView) itemView.findViewById(R.id.icon_loading);
            // The icon in cell_loadmore_bottom must be an animation drawable, or this cast throws
            // when the holder is built.
            AnimationDrawable mLoadingIconDrawable = (AnimationDrawable) iconImv.getDrawable();
            mLoadingIconDrawable.start();

        }
    }
}
