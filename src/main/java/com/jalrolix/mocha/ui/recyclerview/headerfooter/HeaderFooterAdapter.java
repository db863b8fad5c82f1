/*
 * Wraps another adapter so a list shows fixed header views, then the wrapped rows, then fixed
 * footer views. Positions are split by count: below the header count is a header, from header
 * count plus row count onward is a footer, and anything between maps to a wrapped row by
 * subtracting the header count. Header and footer view types are encoded as a base plus an index,
 * so onCreateViewHolder can recover the exact view. An observer on the wrapped adapter forwards
 * its changes shifted by the header count.
 */
package com.jalrolix.mocha.ui.recyclerview.headerfooter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Wraps a list's adapter and shows fixed header views above its rows and footer views below them.
 * The wrapped adapter's changes are passed on with the header count added to each position.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets type TYPE_HEADER + i and footer j gets TYPE_FOOTER + j; the wrapped adapter's
     * own view types must stay outside both ranges or its rows would be built as fixed views.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    private final RecyclerView.Adapter adapter;
    private final ArrayList<View> headers = new ArrayList<>();
    private final ArrayList<View> footers = new ArrayList<>();

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Registered once, for the life of this wrapper.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Shifts by the current header count: with 2 headers, a change at row 0 is
                // reported at position 2.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are reported as a full change rather than shifted.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void addHeader(View view) {
        // Null views and views already present are ignored, so a header cannot appear twice.
        if (view != null && !headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        addHeader(view);
    }

    /** Makes the view the only header. */
    public void setHeaderView(View view) {
        // Clearing first leaves the given view as the only header, or none when it is null.
        headers.clear();
        addHeader(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        if (view != null && !footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        addFooter(view);
    }

    /** Makes the view the only footer. */
    public void setFooterView(View view) {
        // Clearing first leaves the given view as the only footer, or none when it is null.
        footers.clear();
        addFooter(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public boolean isHeader(int position) {
        return position < headers.size();
    }

    public boolean isFooter(int position) {
        // Example: 2 headers, 5 rows and 1 footer give 8 positions; positions 0–1 are headers, 2–6
        // rows and 7 the footer.
        return position >= headers.size() + adapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return TYPE_HEADER + position;
        // The footer index is the position minus headers and rows: position 7 above gets
        // TYPE_FOOTER + 0.
        if (isFooter(position)) return TYPE_FOOTER + position - headers.size() - adapter.getItemCount();
        // Position 3 in the example above asks the wrapped adapter for row 1.
        return adapter.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Range checks against the current lists, so a type from a removed header falls through to
        // the wrapped adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size())
            return new FixedHolder(headers.get(viewType - TYPE_HEADER));
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size())
            return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fixed views carry their own content and are never bound.
        if (holder instanceof FixedHolder) return;
        // Passes the row index, not the list position, to the wrapped adapter.
        adapter.onBindViewHolder(holder, position - headers.size());
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
            // A view can have only one parent, so it is detached from any previous one before the
            // list attaches it.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
