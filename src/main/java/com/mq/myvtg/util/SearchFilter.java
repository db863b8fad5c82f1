package com.mq.myvtg.util;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.Filter;

import com.mq.myvtg.model.ModelBase;

import java.util.List;

/**
 * Refills filteredList in place with items whose name matches, ignoring case and accents. E must
 * be a ModelBase, or the cast fails. The adapter must be showing filteredList, because
 * publishResults only notifies it.
 */
public class SearchFilter<E> extends Filter {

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
        // Previous results are cleared so each query starts from the full data.
        if (this.filteredList != null && this.data != null) {
            this.filteredList.clear();
        }
        FilterResults results = new FilterResults();
        if (constraint.length() == 0) {
            this.filteredList.addAll(this.data);
        } else {
            String filterPattern = SearchUtils.removeAccent(constraint.toString().toLowerCase().trim());
            for (E e : this.data) {
                String name = SearchUtils.removeAccent(((ModelBase)e).name.toLowerCase());
                // Matches either way round: the query "viet" matches "viettel", and the query
                // "viettel 4g" also matches an item named "viettel".
                if (name.contains(filterPattern) || filterPattern.contains(name)) {
                    this.filteredList.add(e);
                }
            }
        }
        results.count = this.filteredList.size();
        results.values = this.filteredList;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
