/*
 * Shows a flat, filterable list of AdapterUtilities.Item entries using the same row layout as
 * AdapterUtilities. dataList holds all items given to setData and filteredList the ones shown.
 * Both are handed by reference to a SearchFilter, created on first request, which narrows
 * filteredList. Taps report the item's id to the AdapterUtilities.Listener.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.util.SearchFilter;

import java.util.ArrayList;
import java.util.List;

public class AdapterUtilitiesSearch extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Rows are read only from this list; the filter rewrites it while dataList keeps the full set.
     */
    private List<AdapterUtilities.Item> filteredList = new ArrayList<>();
    private List<AdapterUtilities.Item> dataList = new ArrayList<>();

    private AdapterUtilities.Listener listener;

    private SearchFilter<AdapterUtilities.Item> filter;

    public AdapterUtilitiesSearch(AdapterUtilities.Listener l) {
        this.listener = l;
    }

    /**
     * Created once; setData and clearData refill the same list objects, so the filter keeps
     * working on current content.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchFilter<>();
            filter.setFilterList(filteredList);
            filter.setDataList(dataList);
            filter.setAdapter(this);
        }
        return filter;
    }

    /**
     * Replaces the content; with a null argument both lists stay empty after the refresh clearData
     * already sent.
     */
    public void setData(List<AdapterUtilities.Item> data) {
        clearData();
        if (data != null) {
            this.dataList.addAll(data);
            this.filteredList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (dataList != null)
            dataList.clear();
        if (filteredList != null)
            filteredList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_util_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The guard skips binding if the shown list has shrunk below the requested position.
        if ( position < filteredList.size() )
            ((ViewHolderItem) holder).setupView(filteredList.get(position));
    }

    @Override
    public int getItemCount() {
        return filteredList == null ? 0 : filteredList.size();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView textView;
        View line1, line2;
        ImageView icon;

        public ViewHolderItem(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }

        void setupView(final AdapterUtilities.Item item) {
            icon.setImageResource(item.iconResourceId);

            textView.setText(item.name);

            // Every row shows the non-final divider; this adapter makes no last-row distinction.
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires a non-null listener; the id passed is the item's string resource
                    // id.
                    listener.onItemClick(item.id);
                }
            });
        }
    }

}
