package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrolix.mocha.database.model.StickerItem;
import com.vtg.app.mynatcom.R;

/**
 * Base of the emoticon and sticker grids: a cell per name (or per setItemCount), made by
 * createItemView, whose views the subclass then fills; taps go to a GridItemClickListener.
 */
public abstract class AdapterListeners extends BaseAdapter {

    protected Context context;
    protected GridItemClickListener listener;
    protected GridItemClickListener itemClickListener;
    protected String[] names;
    protected int itemCount;
    protected View itemLayout;
    protected View clickView;
    protected ImageView imageView;

    protected AdapterListeners() {
    }

    protected AdapterListeners(String[] names) {
        this.names = names;
        this.itemCount = names != null ? names.length : 0;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return names != null && position < names.length ? names[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The cell at position, made anew or taken from convertView; sets the view fields to its views. */
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context != null ? context : parent.getContext())
                    .inflate(R.layout.item_grid_icon, parent, false);
        }
        itemLayout = row;
        clickView = row.findViewById(R.id.grid_item_click);
        imageView = row.findViewById(R.id.grid_item_image);
        return row;
    }

    public interface GridItemClickListener {
        /** An emoticon: its name, its file path and its place in the grid. */
        void onItemClick(String name, String path, int position);

        void onStickerItemClick(StickerItem sticker);
    }
}
