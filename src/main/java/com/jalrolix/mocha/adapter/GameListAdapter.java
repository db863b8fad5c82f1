/*
 * Starts empty and shows whatever list setItems last gave it, loading each thumbnail through
 * ImageLoader. A tap hands the bound item's link and the activity to UrlSchemeHandler. setItems
 * only swaps the reference, so the caller notifies the adapter afterwards.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.database.model.GameItem;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The game list: thumbnail, title and description of each game; a tap opens the game's link.
 */
public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameHolder> {
    /**
     * An Activity, not just a Context, is what UrlSchemeHandler.openLink receives on a tap.
     */
    private final Activity activity;
    private ArrayList<GameItem> items = new ArrayList<>();

    public GameListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<GameItem> items) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null.
        this.items = items == null ? new ArrayList<GameItem>() : items;
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        final GameItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
        ImageLoader.loadImage(item.getThumb(), holder.thumb);
        // The listener is set anew on each bind and captures this item, so a recycled row opens
        // the link of the game it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlSchemeHandler.getInstance().openLink(activity, item.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final TextView desc;

        GameHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.game_thumb);
            title = itemView.findViewById(R.id.game_title);
            desc = itemView.findViewById(R.id.game_desc);
        }
    }
}
