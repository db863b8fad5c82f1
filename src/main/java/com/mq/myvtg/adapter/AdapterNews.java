/*
 * Lists news entries with an optional animated load-more footer and supports text filtering. The
 * adapter keeps two lists: data holds everything loaded and filteredList holds what is displayed.
 * addData appends to both, and the SearchFilter from getFilter receives both list objects plus
 * this adapter. Row counting, binding and clicks all read filteredList, so positions reported to
 * the Listener refer to the rows currently shown.
 */
package com.mq.myvtg.adapter;

import android.graphics.drawable.AnimationDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelNews;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.SearchFilter;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterNews extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Neither list field is ever reassigned. Adding and clearing work in place, which keeps the
     * references held by the filter pointing at the live lists.
     */
    private List<ModelNews>          data;
    private Listener listener;
    private boolean needLoadMore;
    private SearchFilter<ModelNews> filter;
    private List<ModelNews> filteredList;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOAD_MORE = 2;

	public AdapterNews(Listener listener) {
        this.data = new ArrayList<>();
        this.filteredList = new ArrayList<>();
        this.listener = listener;
        this.needLoadMore = false;
    }

    public interface Listener {
        void onItemClick(int position, ModelNews item);
    }

    /**
     * Ignored when a listener is already set; call removeListener first to replace it.
     */
    public void setListener(Listener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void removeListener() {
        this.listener = null;
    }
    public void setNeedLoadMore(boolean needLoadMore){
        this.needLoadMore = needLoadMore;
        notifyDataSetChanged();
    }

    /**
     * New items are appended to the shown list as they are, without passing through the filter.
     */
    public void addData(List<ModelNews> datas, boolean needLoadMore){
        if(datas != null && datas.size()>0) {
            this.data.addAll(datas);
            this.filteredList.addAll(datas);
        }
        this.needLoadMore = needLoadMore;
        this.notifyDataSetChanged();
    }

    /**
     * Sets needLoadMore to true, but with both lists empty getItemCount still returns 0, so no
     * footer shows until items are added.
     */
    public void clearData(){
        needLoadMore = true;
        if(data != null) data.clear();
        if(filteredList != null) filteredList.clear();
        this.notifyDataSetChanged();
    }

    public List<ModelNews> getFilterData(){
        return filteredList;
    }

    public List<ModelNews> getData() {
        return this.data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == VIEW_TYPE_ITEM) {
            return this.createVHItem(inflater, parent);
        }else {
            return this.createVHLoadMore(inflater, parent);
        }
    }

    public VHLoadMore createVHLoadMore(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_loadmore_bottom, parent, false);
        return new VHLoadMore(view);
    }
    private VH createVHItem(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_new, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VH) {
            VH vh = (VH) holder;
            // Positions index filteredList, so a bound row always shows an entry from the filtered
            // view.
            vh.bindData(position,filteredList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        int count = (this.filteredList == null ? 0 : this.filteredList.size());
        // Example: 5 shown entries with needLoadMore true give 6 rows, and position 5 is the
        // load-more footer.
        if(count > 0 && needLoadMore) return count + 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position becomes the footer, and only while the flag is set.
        if(needLoadMore && position == getItemCount()-1){
            return VIEW_TYPE_LOAD_MORE;
        }else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is created once; later calls return the same filter, bound to the same two
        // lists and this adapter.
        if(filter == null){
            filter = new SearchFilter<>();
            filter.setFilterList(filteredList);
            filter.setDataList(data);
            filter.setAdapter(this);
        }
        return filter;
    }

    private class VH extends RecyclerView.ViewHolder {
        private ImageView img;
        private View vLine;
        private TextView tvContent;
        private TextView tvDate;

        public VH(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.iv_new);
            vLine = itemView.findViewById(R.id.view_line);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content_new);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date_new);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported item comes from filteredList, so the position matches the shown
                    // rows rather than the full data.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemClick(getAdapterPosition(), filteredList == null? null: filteredList.get(getAdapterPosition()));
                    }
                }
            });
        }

        public void bindData(int pos,ModelNews item){
            // getItemCount is the adapter's, so the separator is hidden only at the final adapter
            // position; INVISIBLE keeps the line's space in the layout.
            if(pos == getItemCount()-1){
                vLine.setVisibility(View.INVISIBLE);
            }else {
                vLine.setVisibility(View.VISIBLE);
            }
            tvContent.setText(item.name);
            // The publish date is shown as day/month/year, and the icon loads from its URL with a
            // placeholder until it arrives.
            tvDate.setText(DateUtil.date2String(item.publishDate, "dd/MM/yyyy"));
            UIHelper.setImageUrl(itemView.getContext(), img, item.iconUrl,R.drawable.place_hole_image);
        }
    }

    class VHLoadMore extends RecyclerView.ViewHolder {

        public VHLoadMore(View itemView) {
            super(itemView);
            ImageView imgLoadMore = (ImageView)itemView.findViewById(R.id.icon_loading);
            AnimationDrawable anim = (AnimationDrawable)imgLoadMore.getDrawable();
            anim.start();
        }
    }
}
