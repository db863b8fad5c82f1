package com.jalrolix.mocha.ui.widget.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts dragging a row, e.g. when its handle is touched.
 */
public interface ItemDragStarter {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
