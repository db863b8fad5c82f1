/*
 * RecyclerView adapter base that owns the item list and inflates one item layout for every view
 * type. Binding is delegated to bindView with the item's view, and item clicks reach a single
 * ValueCallback2 listener through notifyItemClick.
 */
package com.jalrolix.mocha.module.loyalty.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.loyalty.listener.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final ArrayList<T> items = new ArrayList<>();
    private ValueCallback2<T> listener;

    public void addAll(List<T> list) {
        // The old size is where the new block starts; with 3 items, adding 2 reports an insertion
        // at position 3 with count 2.
        int previous = this.items.size();
        this.items.addAll(list);
        notifyItemRangeInserted(previous, list.size());
    }

    public abstract void bindView(View view, int position);

    public abstract VH createViewHolder(View view, int viewType);

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract int getItemLayoutId();

    /**
     * Returns the live list; changes made through it are not reported to the RecyclerView.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    protected void notifyItemClick(T item) {
        if (listener != null) {
            listener.onResult(item);
        }
    }

    public boolean isLastPosition(int position) {
        // Always false when the list is empty, because size minus one is -1.
        return position == items.size() - 1;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        bindView(vh.itemView, position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout parameters but not attached, which RecyclerView
        // requires.
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false), viewType);
    }

    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        // Reports a full refresh, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ValueCallback2<T> listenerValue) {
        listener = listenerValue;
    }
}
