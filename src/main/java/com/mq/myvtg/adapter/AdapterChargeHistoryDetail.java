/*
 * Lists call-charge history records under one summary header, with an optional spinner row at the
 * bottom while more pages may load. Callers append pages with addData, which also sets whether the
 * spinner row is wanted, and can reorder by start time, clear, or toggle loading. Adapter position
 * 0 is always the header, so each item row at position p shows data.get(p - 1), and getItemCount
 * and getItemViewType must agree on that layout.
 */
package com.mq.myvtg.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelPostageDetailInfo;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterChargeHistoryDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<ModelPostageDetailInfo> data = new ArrayList<>();
    /**
     * Header totals are fixed at construction and are not recomputed from appended records.
     */
    private double totalFee;
    private int totalRecords;
    private boolean needLoadMore = false;
    private final static int VIEW_TYPE_HEADER = 1;
    private final static int VIEW_TYPE_ITEM = 2;
    private final static int VIEW_TYPE_LOAD_MORE = 3;
    private final int loadmore = 5;

    public AdapterChargeHistoryDetail(double totalFee, int totalRecords){
        this.totalFee = totalFee;
        this.totalRecords = totalRecords;
    }

    /**
     * A null or empty page still updates needLoadMore, so passing false with no list removes the
     * spinner row.
     */
    public void addData(List<ModelPostageDetailInfo> list, boolean isSupportLoadMore){
        if (list != null && list.size() > 0){
            this.data.addAll(list);
        }
        this.needLoadMore = isSupportLoadMore;
        notifyDataSetChanged();
    }

    // type == 2 sap xep tang dan
    // con lai sap xep giam dan
    public void sortResultList(final int type){
        if (data == null)
            return;
        // Example: start times 30, 10, 20 become 10, 20, 30 with type 2 and 30, 20, 10 otherwise;
        // Collections.sort is stable, so records with equal start times keep their prior order.
        Collections.sort(data, new Comparator<ModelPostageDetailInfo>() {
            @Override
            public int compare(ModelPostageDetailInfo first, ModelPostageDetailInfo second) {
                if (type == 2){
                    if(first.start_time < second.start_time)
                        return -1;
                    else if (first.start_time == second.start_time)
                        return 0;
                    else
                        return 1;
                }
                if(first.start_time < second.start_time)
                    return 1;
                else if (first.start_time == second.start_time)
                    return 0;
                else
                    return -1;
            }
        });
        notifyDataSetChanged();
    }

    public void clearData(){
        // Clearing turns loading back on, but the spinner row is only counted once at least one
        // record exists, so right after this only the header shows.
        this.needLoadMore = true;
        if (data != null)
            data.clear();
        notifyDataSetChanged();
    }

    public void setNeedLoadMore(boolean isNeddLoadmore){
        this.needLoadMore = isNeddLoadmore;
        notifyDataSetChanged();
    }

    public List<ModelPostageDetailInfo> getData(){
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_tracuoc01_item, parent, false);
            return new VHItem(itemView);
        } else if (viewType == VIEW_TYPE_HEADER){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_tracuoc01_header, parent, false);
            return new VHHeader(itemView);
        }else if (viewType == VIEW_TYPE_LOAD_MORE){
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_loadmore_bottom, parent, false);
            return new VHLoadMore(itemview);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem){
            // Shifts by one to skip the header; the spinner holder needs no binding.
            ModelPostageDetailInfo mpdi = data.get(position-1);
            ((VHItem)holder).bindData(mpdi);
        } else if (holder instanceof VHHeader){
            ((VHHeader)holder).bindData(totalFee, totalRecords);
        }
    }

    @Override
    public int getItemCount() {
        // Starts at 1 for the header. Example: 3 records with needLoadMore gives 5 rows, position
        // 0 header, 1 to 3 items, 4 spinner; with no records the count stays 1 whatever
        // needLoadMore is.
        int count = 1;
        if(data != null)
            count += data.size();
        if(count > 1 && needLoadMore)
            count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With loading on, any position past the last record is the spinner row; with it off,
        // every position after 0 is an item, matching getItemCount, which then adds no extra row.
        if (needLoadMore){
            if (position == 0 )
                return VIEW_TYPE_HEADER;
            else if (position > 0 && position <= data.size())
                return VIEW_TYPE_ITEM;
            else if (position > data.size())
                return VIEW_TYPE_LOAD_MORE;
        } else {
            if (position == 0)
                return  VIEW_TYPE_HEADER;
            else if (position > 0)
                return VIEW_TYPE_ITEM;
        }
        return loadmore;
    }

    private class VHItem extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPrice;
        TextView tvTime;
        TextView tvDate;
        TextView tvDuration;

        public VHItem(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_amt);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
        }

        public void bindData(ModelPostageDetailInfo mdpi){
            tvName.setText(mdpi.isdn);
            tvDuration.setText(DateUtil.durationToString(itemView.getContext(), mdpi.duration));
            tvPrice.setText(UIHelper.formatCurrency(itemView.getContext(), mdpi.value));
            // The formatted text must contain a space, with the time part before it and the date
            // part after, since the two halves go into separate views.
            String dateFormat = itemView.getContext().getString(R.string.date_format_tracuoc_01_cell);
            String temp = DateUtil.milliSecondToString(mdpi.start_time, dateFormat);
            String[] dateTime = temp.split(" ");
            tvTime.setText(dateTime[0]);
            tvDate.setText(dateTime[1]);
        }
    }

    private class VHHeader extends RecyclerView.ViewHolder{

        TextView totalMoney;
        TextView totalCountNumber;
        public VHHeader(View itemView) {
            super(itemView);
            totalMoney = (TextView) itemView.findViewById(R.id.value_tong_tien);
            totalCountNumber = (TextView) itemView.findViewById(R.id.value_tong_cuoc_goi);

        }

        public void bindData(double tong, int tongcuocgoi){

            // The header shows the record count and the total fee as currency, both as given to
            // the constructor.
            totalCountNumber.setText(String.valueOf(tongcuocgoi));
            totalMoney.setText(UIHelper.formatCurrency(itemView.getContext(), tong));
        }
    }

    class VHLoadMore extends RecyclerView.ViewHolder{
        public VHLoadMore(View itemView) {
            super(itemView);
            // The loading icon's drawable must be an AnimationDrawable; its animation is started
            // once, when the holder is created.
            ImageView iconloading = (ImageView) itemView.findViewById(R.id.icon_loading);
            Drawable loadingDrawable = iconloading.getDrawable();
            AnimationDrawable loadingAnim = (AnimationDrawable) loadingDrawable;
            loadingAnim.start();
        }
    }
}
