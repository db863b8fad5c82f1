/*
 * Abstract RecyclerView view holder for section headers; each subclass binds a Header to its own
 * item view through setupView.
 */
package com.mq.myvtg.base.recyclesection.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.mq.myvtg.base.recyclesection.model.Header;

public abstract class VHHeader extends RecyclerView.ViewHolder {
    public VHHeader(View itemView) {
        super(itemView);
    }

    public abstract void setupView(Header header);
}
