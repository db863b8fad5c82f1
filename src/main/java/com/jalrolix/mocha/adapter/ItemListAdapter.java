/*
 * Shows a list of event messages with a single holder class, ItemListHolder, built for the layout
 * type given to the constructor, so every row uses that one layout. getView makes or recycles the
 * holder, binds the event at its position and returns the holder's view.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.mocha.database.model.EventMessage;
import com.jalrolix.mocha.holder.ItemListHolder;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {
    /**
     * Held by reference. setItems swaps it without a refresh, so the list redraws only after
     * notifyDataSetChanged.
     */
    private ArrayList<EventMessage> items;
    private LayoutInflater inflater;
    private int layoutType;
    private Context context;

    public ItemListAdapter(Context context, ArrayList<EventMessage> items, int layoutType) {
        this.items = items;
        this.layoutType = layoutType;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList<EventMessage> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both view-type methods defer to BaseAdapter, which gives a single type numbered 0, so any
     * recycled row can take any item.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemListHolder itemListHolder;
        if (convertView == null) {
            itemListHolder = new ItemListHolder(context, layoutType);
            itemListHolder.createView(parent, convertView, position, inflater);
        } else {
            // The tag is cast to ItemListHolder, the only row kind this adapter makes.
            itemListHolder = (ItemListHolder) convertView.getTag();
        }
        Object event = getItem(position);
        itemListHolder.bind(event);
        return itemListHolder.getView();
    }
}
