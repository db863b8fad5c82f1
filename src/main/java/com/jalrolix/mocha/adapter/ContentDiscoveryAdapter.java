/*
 * Binds each ContentDiscovery of a fixed list to an item_content_discovery cell, loading its image
 * url with Glide, and routes taps and long presses to one ItemClickListener. The list reference is
 * final and has no setter, so the caller changes its contents in place and notifies the adapter.
 * The list and the listener must be non-null, as neither is checked.
 */
package com.jalrolix.mocha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.ContentDiscovery;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The discovery grid: each cell shows a content's thumbnail and title; a tap goes to the listener
 * with the cell's position and content.
 */
public class ContentDiscoveryAdapter extends RecyclerView.Adapter<ContentDiscoveryAdapter.Holder> {
    private final ApplicationController application;
    private final ArrayList<ContentDiscovery> contents;
    private final ItemClickListener listener;

    public ContentDiscoveryAdapter(ApplicationController application, ArrayList<ContentDiscovery> contents, ItemClickListener listener) {
        this.application = application;
        this.contents = contents;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_discovery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ContentDiscovery content = contents.get(position);
        holder.title.setText(content.getTitle());
        // Glide is bound to the application context, so loads follow the application's lifetime,
        // not any screen's.
        Glide.with(application).load(content.getImageUrl()).into(holder.thumb);
        // The position is read at tap time, so it follows moved cells; the content is the one
        // bound.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition(), content));
        holder.itemView.setOnLongClickListener(v -> {
            // Always returns true, so a long press never also fires the click.
            listener.onItemLongClick(v, holder.getAdapterPosition(), content);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_thumb_content_discovery);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
