/*
 * Binds each MenuItem to a MenuHolder row, showing its title and, when it has one, its icon.
 * setItemClickListener and setOnItemClickListener both set the same listener. The adapter hands
 * that listener to each holder at creation and again on every bind, so a listener set later still
 * reaches existing rows. The compact style is read only in onCreateViewHolder, so it must be set
 * before rows are created to take effect.
 */
package com.jalrolix.mocha.adapter.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The rows of an options sheet: each MenuItem's icon and title; a tap reports the row's position
 * and MenuItem to the click listener.
 */
public class MenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<MenuItem> items;
    private ItemClickListener listener;
    private boolean compactStyle;

    public MenuItemAdapter(ArrayList<MenuItem> items) {
        // A null list becomes an empty one, giving a count of 0.
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Compact rows: half the vertical padding, for long menus. */
    public void setCompactStyle(boolean compactStyle) {
        this.compactStyle = compactStyle;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MenuHolder holder = new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_menu_item, parent, false));
        if (compactStyle) {
            View row = holder.itemView;
            // Halves only the top and bottom padding, with integer division: a top padding of 15
            // px becomes 7 px. Left and right padding stay as the layout gives them.
            row.setPadding(row.getPaddingLeft(), row.getPaddingTop() / 2, row.getPaddingRight(), row.getPaddingBottom() / 2);
        }
        holder.setItemClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuHolder menuHolder = (MenuHolder) holder;
        // Set again here because holders created before the listener was assigned still hold the
        // earlier value, which may be null.
        menuHolder.setItemClickListener(listener);
        menuHolder.bind(items.get(position));
        menuHolder.setClickData(position, items.get(position));
    }

    private static class MenuHolder extends BaseHolder {
        private final ImageView iconView;
        private final TextView titleView;

        MenuHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.holder_menu_icon);
            titleView = itemView.findViewById(R.id.holder_menu_title);
        }

        @Override
        public void bind(Object item) {
            MenuItem menuItem = (MenuItem) item;
            titleView.setText(menuItem.getTitle());
            // An icon id of 0 means no icon, so the view is set to GONE and the title takes its
            // space. Otherwise it is set back to VISIBLE, because a recycled row may have hidden
            // it.
            if (menuItem.getIconResId() != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(menuItem.getIconResId());
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }
}
