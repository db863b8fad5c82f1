/*
 * Adapter for single-layout lists that wraps every row in the plain ItemHolder, and hands
 * subclasses the row view with its item and position via bindItem.
 */
package com.jalrolix.mocha.module.loyalty.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewAdapter<T> extends BaseRecyclerAdapter<T, ItemViewAdapter<T>.ItemHolder> {

    public abstract void bindItem(View view, T item, int position);

    @Override
    public void bindView(View view, int position) {
        bindItem(view, getItem(position), position);
    }

    @Override
    public ItemHolder createViewHolder(View view, int viewType) {
        return new ItemHolder(view);
    }

    /**
     * Only holds the row view; it is an inner class, so each holder is tied to its adapter
     * instance.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
