package com.jalrolix.mocha.ui.tabvideo.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Base of the list holders whose views ButterKnife binds. */
public abstract class BaseVideoViewHolder extends RecyclerView.ViewHolder {
    public BaseVideoViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
