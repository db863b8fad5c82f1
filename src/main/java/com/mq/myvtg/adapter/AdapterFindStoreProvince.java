/*
 * Shows a searchable list of id and name choices and marks with an icon the entry whose id equals
 * the selected id. setData keeps the given list as the source and displays a copy in filteredList.
 * The SearchFilter from getFilter is bound to both lists and to this adapter, and setData rebinds
 * it after a replacement. Tapping a row shows its icon and passes its model to the Listener.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelSimpleIdName;
import com.mq.myvtg.util.SearchFilter;

import java.util.ArrayList;
import java.util.List;

public class AdapterFindStoreProvince extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public interface Listener {
        void onItemSelected(ModelSimpleIdName tuple);
    }

    private List<ModelSimpleIdName> data = new ArrayList<>();
    private List<ModelSimpleIdName> filteredList = new ArrayList<>();
    private SearchFilter<ModelSimpleIdName> filter;
    /**
     * "-1" is the starting selection, so no icon shows unless an entry has that id.
     */
    private String selected = "-1";
    private Listener listener;

    public AdapterFindStoreProvince(Listener listener){
        this.listener = listener;
    }

    /**
     * A null list is ignored and the old data kept. filteredList is a fresh copy, so filtering
     * changes what is shown without changing data.
     */
    public void setData(List<ModelSimpleIdName> list, String selected) {
        if(list == null) {
            return;
        }
        this.data = list;

        this.filteredList = new ArrayList<>();
        this.filteredList.addAll(data);
        this.selected = selected;
        if(filter != null) {
            filter.setFilterList(filteredList);
            filter.setDataList(data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_find_store_province, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VH vh = (VH) holder;
        final ModelSimpleIdName model = filteredList.get(position);
        vh.text.setText(model.name);
        // TextUtils.equals accepts nulls, so an entry with a null id is marked only when selected
        // is null too.
        vh.icon.setVisibility(TextUtils.equals(model.id, selected) ? View.VISIBLE : View.INVISIBLE);
        // The divider is hidden on the last shown row.
        vh.line.setVisibility(position == filteredList.size() -1 ? View.INVISIBLE : View.VISIBLE);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows this row's icon at once; the other rows keep their icons until they are
                // bound again.
                vh.icon.setVisibility(View.VISIBLE);
                listener.onItemSelected(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList == null ? 0 : filteredList.size();
    }

    /**
     * The filter is built once, and setData binds it to the current data and filteredList.
     */
    @Override
    public Filter getFilter() {
        if(filter == null) {
            filter = new SearchFilter<>();
            filter.setFilterList(filteredList);
            filter.setDataList(data);
            filter.setAdapter(this);
        }
        return filter;
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView line;
        TextView text;

        public VH(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.img_icon);
            line = (ImageView) itemView.findViewById(R.id.line);
            text = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
