/*
 * A Filter for RecyclerView lists that matches items by accent-insensitive, case-insensitive name.
 * The caller supplies the full data list, a result list and the adapter. performFiltering computes
 * matches from the full data, and publishResults copies them into the caller's result list in
 * place and then refreshes the adapter, so the adapter must be backed by that same list object.
 */
package com.mq.myvtg.util;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.Filter;

import com.mq.myvtg.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

public class SearchFilter<E> extends Filter {

    /**
     * The unfiltered source; every element must be a ModelBase, because its name field is read
     * through a cast.
     */
    private List<E> data;
    private List<E> filteredList;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public void setDataList(List<E> data) {
        this.data = data;
    }

    public void setFilterList(List<E> filteredData) {
        this.filteredList = filteredData;
    }

    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Each query builds a fresh result from the full data.
        List<E> list = new ArrayList<>();
        FilterResults results = new FilterResults();
        // An empty query restores every item; the query is not trimmed before this check, so
        // spaces alone go to the matching branch.
        if (constraint.length() == 0) {
            list.addAll(this.data);
        } else {
            String filterPattern = SearchUtils.removeAccent(constraint.toString().toLowerCase().trim());
            for (E e : this.data) {
                String name = SearchUtils.removeAccent(((ModelBase)e).name.toLowerCase());
                // Matching works both ways: query "viet" matches name "vietnam", and query
                // "vietnam mobile" also matches name "vietnam", while an empty name matches any
                // query.
                if (name.contains(filterPattern) || filterPattern.contains(name)) {
                    list.add(e);
                }
            }
        }
        results.count = list.size();
        results.values = list;
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The result list is updated only when the caller has set both lists, but the adapter is
        // still notified either way.
        if (this.filteredList != null && this.data != null && results.values != null) {
            this.filteredList.clear();
            this.filteredList.addAll((List<E>) results.values);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
