/*
 * Splits the data rows of the load-more adapter into section headers and items by each entry's
 * isHeader flag. That flag chooses the view type (1 header, 0 item), the layout inflated for the
 * holder, and which of the two subclass bind methods runs. Each holder is a plain
 * RecyclerViewAdapter that finds its views by id.
 */
package com.jalrolix.mocha.fragment.invite.history.customRecyclerView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalrolix.mocha.fragment.invite.history.customRecyclerView.entity.BaseEntry;

import java.util.List;

/**
 * A load-more list with section headers: header entries use the header layout, the others the
 * item layout.
 */
public abstract class BaseRecyclerAdapter<T extends BaseEntry, VH extends RecyclerViewAdapter> extends BaseLoadMoreAdapter<T, VH> {
    /**
     * Both values differ from TYPE_LOAD_MORE, so a data row never gets the footer holder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private final int layoutId;
    private final int headerLayoutId;

    protected BaseRecyclerAdapter(int layoutId, int headerLayoutId, List<T> data) {
        super(data);
        this.layoutId = layoutId;
        this.headerLayoutId = headerLayoutId;
    }

    @Override
    protected int getDataViewType(int position) {
        return data.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    protected RecyclerViewAdapter createDataHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? headerLayoutId : layoutId;
        return new RecyclerViewAdapter(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindData(RecyclerViewAdapter holder, T item) {
        // Chooses by the item's own flag, the same flag getDataViewType used to pick this holder's
        // layout, so a header entry always lands in a header-layout holder.
        if (item.isHeader) {
            bindHeaderHolder((VH) holder, item);
        } else {
            bindItemHolder((VH) holder, item);
        }
    }

    protected abstract void bindItemHolder(VH holder, T item);

    protected abstract void bindHeaderHolder(VH holder, T item);
}
