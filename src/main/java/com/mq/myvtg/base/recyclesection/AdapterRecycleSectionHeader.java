/*
 * Flattens a list of sections into one row list: each Header is followed by its items, and a row's
 * class decides its view type. onCreateViewHolder and onBindViewHolder use the same Header test,
 * so a header row always gets the holder made by createVHForHeader. Subclasses only supply the two
 * holder kinds.
 */
package com.mq.myvtg.base.recyclesection;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.myvtg.base.recyclesection.model.Header;
import com.mq.myvtg.base.recyclesection.model.Item;
import com.mq.myvtg.base.recyclesection.viewholder.VHHeader;
import com.mq.myvtg.base.recyclesection.viewholder.VHItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sections: each section's header row followed by its item rows.
 */
public abstract class AdapterRecycleSectionHeader extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Headers and Items are mixed here in display order, so an adapter position is the list index.
     * For example, sections with 2 and 1 items give H1, I, I, H2, I, and position 3 is the second
     * header.
     */
    private final List<Object> rows = new ArrayList<>();

    protected abstract VHHeader createVHForHeader(ViewGroup parent);

    protected abstract VHItem createVHForItem(ViewGroup parent);

    /**
     * Appends after any rows already present; call clearData first to replace the list. Items are
     * copied in as h.items holds them at this call, so items added to a Header later don't appear.
     */
    public void addData(List<Header> headers) {
        for (Header h : headers) {
            rows.add(h);
            rows.addAll(h.items);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        rows.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Header ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? createVHForHeader(parent) : createVHForItem(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The casts hold because getItemViewType uses the same instanceof test to pick the holder
        // kind for this position.
        if (row instanceof Header) {
            ((VHHeader) holder).setupView((Header) row);
        } else {
            ((VHItem) holder).setupView((Item) row);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
