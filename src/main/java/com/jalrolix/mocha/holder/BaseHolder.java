package com.jalrolix.mocha.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.ui.listener.ItemClickListener;

/**
 * A list row that shows one item (bind) and reports taps and long presses on the whole row, with
 * the position and data last given to setClickData, to its ItemClickListener.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    private ItemClickListener itemClickListener;
    private int clickPosition = RecyclerView.NO_POSITION;
    private Object clickData;

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(Object item) {
    }

    public void setElement(Object item) {
        bind(item);
    }

    public void setClickData(int position, Object data) {
        clickPosition = position;
        clickData = data;
    }

    public void onItemBound(int position, Object data) {
        setClickData(position, data);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        if (listener == null) {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
            return;
        }
        itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(v, clickPosition, clickData);
        });
        itemView.setOnLongClickListener(v -> {
            if (itemClickListener == null) return false;
            itemClickListener.onItemLongClick(v, clickPosition, clickData);
            return true;
        });
    }
}
