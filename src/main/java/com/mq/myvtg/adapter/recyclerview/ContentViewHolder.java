/*
 * Plain content-row holder that looks up child views by id each time getView is called, instead of
 * caching them.
 */
package com.mq.myvtg.adapter.recyclerview;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ContentViewHolder extends RecyclerView.ViewHolder {

    public ContentViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewResId) {
        return itemView.findViewById(viewResId);
    }
}
