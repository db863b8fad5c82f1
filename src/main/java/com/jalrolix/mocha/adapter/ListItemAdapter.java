/*
 * Shows menu items in a ListView, reusing rows through a ListItemHolder stored in each view's tag
 * and rebinding it on every getView call.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.holder.ListItemHolder;

import java.util.ArrayList;

public class ListItemAdapter extends BaseAdapter {
    /**
     * Starts empty, so the list shows no rows until setItems supplies data.
     */
    private ArrayList<MenuItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public ListItemAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList<MenuItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come from the menu item's own id, not its position, so they stay with the item
        // if the list is reordered.
        return ((MenuItem)getItem(i)).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        MenuItem item = (MenuItem)getItem(i);
        View view;
        ListItemHolder holder;
        if (convertView == null) {
            holder = new ListItemHolder(context);
            holder.createView(parent, convertView, i, layoutInflater);
        } else {
            // The cast relies on each recycled view carrying a ListItemHolder as its tag.
            holder = (ListItemHolder) convertView.getTag();
        }
        holder.bind(item);
        view = holder.getRootView();

        return view;
    }
}
