/*
 * Abstract RecyclerView view holder for section rows; each subclass binds an Item, with its id and
 * isLast flag, through setupView.
 */
package com.mq.myvtg.base.recyclesection.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.mq.myvtg.base.recyclesection.model.Item;

public abstract class VHItem extends RecyclerView.ViewHolder {
    public VHItem(View itemView) {
        super(itemView);
    }
    public abstract void setupView(Item item);
}
