/*
 * Lists promotions with an optional animated load-more footer, a filter, and two tap targets per
 * row. Like the news list, it keeps the full data list and the displayed filteredList. addData
 * appends to both, and both are handed to the lazily created SearchFilter. Counting, binding and
 * clicks all use filteredList. A tap on the row calls onItemClick, while the subscribe button,
 * shown only for promotions whose canBuy() is true, calls onItemClickRecharge; both pass the
 * adapter position and the shown item.
 */
package com.mq.myvtg.adapter;

import android.graphics.drawable.AnimationDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelPromotion;
import com.mq.myvtg.util.SearchFilter;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterOffer extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The full loaded list, with filteredList holding the rows shown. Neither field is reassigned,
     * so the filter's references stay current.
     */
    private List<ModelPromotion>      data;

    private boolean                  needLoadMore;
    private Listener                 listener;
    private SearchFilter<ModelPromotion> filter;
    private List<ModelPromotion>         filteredList;

    private static final int VIEWTYPE_LOAD_MORE = 2;
    private static final int VIEWTYPE_ITEM = 1;

	public AdapterOffer(Listener listener) {
        this.data         = new ArrayList<>();
        this.filteredList = new ArrayList<>();
        this.listener     = listener;
        this.needLoadMore = false;
    }

    public interface Listener {
        void onItemClick(int position, ModelPromotion item);
        void onItemClickRecharge(int position, ModelPromotion item);
    }

    /**
     * Keeps an existing listener; removeListener must come first to swap it.
     */
    public void setListener(Listener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * A null or empty batch adds nothing, but the footer flag is still updated and the list
     * refreshed.
     */
    public void addData(List<ModelPromotion> datas, boolean needLoadMore){
        if(datas != null && datas.size()>0) {
            this.data.addAll(datas);
            this.filteredList.addAll(datas);
        }
        this.needLoadMore = needLoadMore;
        this.notifyDataSetChanged();
    }

    /**
     * Clearing also turns the footer off, so it only returns when addData or setNeedLoadMore sets
     * the flag again.
     */
    public void clearData(){
        needLoadMore = false;
        if(data != null) data.clear();
        if(filteredList != null) filteredList.clear();
        this.notifyDataSetChanged();
    }

    public void setNeedLoadMore(boolean needLoadMore){
        this.needLoadMore = needLoadMore;
        notifyDataSetChanged();
    }

    public List<ModelPromotion> getFilterData(){
        return filteredList;
    }

    public List<ModelPromotion> getData() {return this.data;}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == VIEWTYPE_ITEM) {
            return createVHItem(inflater, parent);
        }else {
            return createVHLoadMore(inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only promotion rows get bound; the footer holder has no data to show.
        if (holder instanceof VHItem) {
            ((VHItem) holder).setupView(position, filteredList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        int count = (this.filteredList == null ? 0 : this.filteredList.size());
        // Example: 8 shown promotions with needLoadMore true give 9 rows, and position 8 is the
        // footer.
        if(count > 0 && needLoadMore) return count + 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last position only while the flag is set; otherwise every row is a
        // promotion.
        if(needLoadMore && position == getItemCount()-1){
            return VIEWTYPE_LOAD_MORE;
        }else {
            return VIEWTYPE_ITEM;
        }
    }

    public VHLoadMore createVHLoadMore(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_loadmore_bottom, parent, false);
        return new VHLoadMore(view);
    }
    private VHItem createVHItem(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_offer_item, parent, false);
        return new VHItem(view);
    }

    class VHLoadMore extends RecyclerView.ViewHolder {
        public VHLoadMore(View itemView) {
            super(itemView);
            ImageView imgLoadMore = (ImageView)itemView.findViewById(R.id.icon_loading);
            AnimationDrawable anim = (AnimationDrawable)imgLoadMore.getDrawable();
            anim.start();
        }
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDes;
        ImageView ivImage,vLine;
        Button        btnRecharge;

        public VHItem(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            ivImage = (ImageView) itemView.findViewById(R.id.image);
            vLine = (ImageView) itemView.findViewById(R.id.view_line);
            btnRecharge = (Button) itemView.findViewById(R.id.btn_subscribe);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to a row, for example during
                    // a data change, so the tap is dropped.
                    if(listener == null || pos == RecyclerView.NO_POSITION) return;
                    listener.onItemClick(pos,filteredList == null? null: filteredList.get(pos));
                }
            });

            // The subscribe button has its own listener, so its taps go to onItemClickRecharge and
            // not to the row's onItemClick.
            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if(listener == null || pos == RecyclerView.NO_POSITION) return;
                    listener.onItemClickRecharge(pos,filteredList == null? null: filteredList.get(pos));
                }
            });
        }

        public void setupView(int position, ModelPromotion data){
            // The separator is hidden only at the final adapter position, with its space kept, so
            // while a footer shows the last promotion keeps its line.
            if(position == getItemCount()-1){
                vLine.setVisibility(View.INVISIBLE);
            }else {
                vLine.setVisibility(View.VISIBLE);
            }
            if(tvName != null) tvName.setText(data.name);
            if(tvDes != null) tvDes.setText(data.shortDes);
            // Because holders are recycled, button visibility is set on every bind and follows
            // canBuy() for the bound promotion.
            if(btnRecharge != null) btnRecharge.setVisibility(data.canBuy()? View.VISIBLE: View.GONE);
            // The icon is drawn as a circle from its URL, with R.drawable.ic_goi_data as the
            // fallback image.
            UIHelper.setImageUrlCircle(itemView.getContext(), ivImage, data.iconUrl, R.drawable.ic_goi_data);
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is built once on first request and bound to both lists and this adapter;
        // later calls reuse it.
        if(filter == null){
            filter = new SearchFilter<>();
            filter.setFilterList(filteredList);
            filter.setDataList(data);
            filter.setAdapter(this);
        }
        return filter;
    }
}
