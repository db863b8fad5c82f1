/*
 * Shows a searchable list of stores under a single header row and passes a tapped store to the
 * SelectItemListener. setData and clearData keep two lists in step: data holds every store, and
 * filteredList holds the rows currently shown. Once those lists exist, both methods clear and
 * refill the same list objects rather than replacing them, so a filter already built by getFilter
 * keeps seeing their current contents. Row positions are offset by one for the header, and every
 * getItemCount call reports the visible store count to the SearchListener.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.model.ModelStore;
import com.mq.myvtg.util.SearchFilter;

import java.util.ArrayList;
import java.util.List;

public class AdapterFindStoreSearch extends AdapterFindStore implements Filterable {

    private static final String TAG = AdapterFindStoreSearch.class.getSimpleName();
    private SearchFilter<ModelStore> filter;

    private SearchListener searchListener;

    public AdapterFindStoreSearch(BaseFrgmt frgmt, final SelectItemListener listener, SearchListener searchListener) {
        // Only gotoStore does any work here: it forwards the store to the selection listener. The
        // other callbacks are left empty.
        super(frgmt, null, new AdapterListener() {

            @Override
            public void gotoStore(ModelStore store) {
                listener.onSelectItem(store);
            }

            // need to overrided those methods
            @Override
            public void onLocationChanged(double latitude, double longitude) {
            }

            @Override
            public void gotoSearch(com.mq.myvtg.util.Enum.ProvinceType provinceType) {
            }

            @Override
            public void onMyLocationClick() {
            }
        });
        this.searchListener = searchListener;
    }

    /**
     * Copies the given stores into both lists, so the full list and the shown list match until a
     * filter runs; null or empty input leaves both empty.
     */
    public void setData(List<ModelStore> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.clear();

        if (this.filteredList == null) {
            this.filteredList = new ArrayList<>();
        }
        this.filteredList.clear();

        if (data != null && data.size() > 0) {
            this.data.addAll(data);
            this.filteredList.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        if (this.data != null) {
            this.data.clear();
        }

        if (this.filteredList != null) {
            this.filteredList.clear();
        }

        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolderItem) {
            ViewHolderItem holderItem = (ViewHolderItem) viewHolder;
            // Row 0 is the header, so adapter position 1 shows filteredList[0].
            holderItem.setupView(filteredList.get(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder createVHHeader(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_simple_list_header, parent, false);
        return new ViewHolderHeader(view);
    }


    @Override
    public int getItemCount() {
        // Runs on every count query, so the listener can be told the same size many times; the
        // number it gets leaves out the header.
        if(searchListener!=null) {
            searchListener.onSizeChanged(filteredList == null ? 0 : filteredList.size());
        }
        // Adds one row for the header, so 3 stores give 4 rows. A null list gives 0 rows, with no
        // header either.
        return filteredList == null ? 0 : filteredList.size() + 1;
    }


    @Override
    public Filter getFilter() {
        // Built on first use and then reused, holding the same list objects that setData and
        // clearData refill.
        if (filter == null) {
            filter = new SearchFilter<>();
            filter.setFilterList(filteredList);
            filter.setDataList(data);
            filter.setAdapter(this);
        }
        return filter;
    }

    /**
     * Header row with a fixed label, created through createVHHeader.
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {

        public ViewHolderHeader(View itemView) {

            super(itemView);

            ((TextView) itemView.findViewById(R.id.text)).setText(R.string.label_nearest_store);
        }
    }

    public interface SelectItemListener {
        void onSelectItem(ModelStore model);
    }

    public interface SearchListener {
        void onSizeChanged(int total);
    }

}
