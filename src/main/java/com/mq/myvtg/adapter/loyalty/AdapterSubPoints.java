/*
 * Shows a loyalty point history as a RecyclerView list, kept sorted newest first, with an optional
 * spinner row after the entries. New pages arrive through addData, which appends, turns the
 * spinner off, re-sorts and redraws. Callers turn the spinner on and off with showLoadMore and
 * hideLoadMore. getItemCount decides whether the extra row exists, and getItemViewType treats the
 * last position as the spinner row whenever needLoadMore is set. In info-screen mode the list is
 * capped at five entries.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterSubPoints extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int VIEW_TYPE_ITEM = 1;
    private final static int VIEW_TYPE_LOAD_MORE = 2;
    /**
     * When true, a non-info list counts one extra row after the data, and that row is bound as the
     * spinner.
     */
    private boolean needLoadMore = false;
    /**
     * Fixed at construction; when true, getItemCount caps the rows at five and never adds the
     * spinner row.
     */
    private boolean isInfoScreen = false;
    private List<ModelLoyaltyHistoryPoint> data = new ArrayList<>();

    public AdapterSubPoints(boolean isInfo) {
        isInfoScreen = isInfo;
    }

    /**
     * An empty or null list still clears needLoadMore and redraws, so a page with no results also
     * removes the spinner. Sorting runs after the append, so old and new entries are ordered
     * together.
     */
    public void addData(List<ModelLoyaltyHistoryPoint> listDetailHistory) {
        if (listDetailHistory != null && listDetailHistory.size() > 0) {
            data.addAll(listDetailHistory);
        }
        needLoadMore = false;
        soft();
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

    /**
     * Sorts the history by date, newest first.
     */
    public void soft() {
        // Comparing item2 against item1 puts the newest date first. Items with a null date go
        // last.
        Collections.sort(data, new Comparator<ModelLoyaltyHistoryPoint>() {
            @Override
            public int compare(ModelLoyaltyHistoryPoint item1, ModelLoyaltyHistoryPoint item2) {
                if (item1.getDate() != null && item2.getDate() != null) {
                    return item2.getDate().compareTo(item1.getDate());
                }
                if (item1.getDate() != null) return -1;
                if (item2.getDate() != null) return 1;
                return 0;
            }
        });
    }

    /**
     * Any view type other than VIEW_TYPE_ITEM gets the spinner layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_ITEM) {
            return createVHItem(inflate, parent);
        } else {
            return createVHLoadMore(inflate, parent);
        }
    }

    public VHLoadMore createVHLoadMore(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder clientBaseHolder;

        View layoutView = inflater.inflate(R.layout.cell_loadmore_bottom, parent, false);
        clientBaseHolder = new VHLoadMore(layoutView);

        return (VHLoadMore) clientBaseHolder;
    }

    private HistoryHolder createVHItem(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder vh;

        View layoutView = inflater.inflate(R.layout.cell_loyalty_history, parent, false);
        vh = new HistoryHolder(layoutView);

        return (HistoryHolder) vh;
    }

    /**
     * The spinner holder has nothing to bind, because its animation is started once when the
     * holder is created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryHolder) {
            HistoryHolder clientHolder = (HistoryHolder) holder;
            clientHolder.bindData(position);
        }
    }

    class VHLoadMore extends RecyclerView.ViewHolder {

        public VHLoadMore(View view) {
            super(view);
            ImageView imgLoadingIcon = (ImageView) view.findViewById(R.id.icon_loading);
            // The icon's drawable must be an AnimationDrawable, or this cast throws while the row
            // is being created.
            AnimationDrawable aniBottomLoading = (AnimationDrawable) imgLoadingIcon.getDrawable();
            aniBottomLoading.start();
        }
    }

    class HistoryHolder extends RecyclerView.ViewHolder {

        TextView tvNumber;
        TextView tvName;
        TextView tvTime;
        TextView tvPoints;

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

        /**
         * Only item rows reach here, so position indexes straight into the sorted data list.
         */
        public void bindData(int position) {
            ModelLoyaltyHistoryPoint item = data.get(position);
            tvNumber.setText(item.isdn);
            tvTime.setText(item.exchangDate);
            // The points text is red for every entry, whatever the sign.
            tvPoints.setTextColor(itemView.getContext().getResources().getColor(R.color.red));
            // A positive value gets a leading minus, so 50 shows as "-50 " plus the label. Zero or
            // a negative value is shown as stored, so 0 shows as "0 " plus the label.
            if (item.redeemPoint > 0) {
                tvPoints.setText("-" + item.redeemPoint + " " + itemView.getContext().getResources().getString(R.string.label_loyalty_header));
            } else {
                tvPoints.setText(item.redeemPoint + " " + itemView.getContext().getResources().getString(R.string.label_loyalty_header));
            }
            tvName.setText(item.giftName);
        }
    }

    /**
     * Info mode returns the smaller of the size and 5, so 8 entries give 5 rows and 3 give 3.
     * Otherwise 10 entries with needLoadMore give 11 rows, and the last row is the spinner.
     */
    @Override
    public int getItemCount() {
        if (isInfoScreen) {
            if (data.size() < 5) {
                return data.size();
            } else {
                return 5;
            }
        } else {
            if (data == null) return 0;
            int dataSize = data.size();
            return needLoadMore ? dataSize + 1 : dataSize;
        }
    }

    /**
     * With 10 entries and the spinner on, position 10 is the spinner and positions 0 to 9 are
     * items.
     */
    public int getItemViewType(int position) {
        return (needLoadMore && position == getItemCount() - 1) ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
    }
}
