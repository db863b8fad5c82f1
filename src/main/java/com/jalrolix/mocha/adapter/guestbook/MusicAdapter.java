/*
 * Lists GuestBookMusic songs in SongHolder rows. Each bind gives the holder the song to display,
 * plus the position and song as click data, so a tap tells the listener which song was picked. The
 * listener may be set after construction and reaches each row when that row next binds.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.database.model.guestbook.GuestBookMusic;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.holder.catalog.SongHolder;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The songs a guest book can play.
 */
public class MusicAdapter extends RecyclerView.Adapter<BaseHolder> {
    private final Context context;
    private final ArrayList<GuestBookMusic> songs;
    private ItemClickListener clickListener;

    public MusicAdapter(Context context, ArrayList<GuestBookMusic> songs) {
        this.context = context;
        // Null becomes an empty list, so getItemCount and onBindViewHolder need no null checks.
        this.songs = songs == null ? new ArrayList<GuestBookMusic>() : songs;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(context).inflate(R.layout.holder_guest_book_song, parent, false), context);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        GuestBookMusic song = songs.get(position);
        holder.bind(song);
        holder.setClickData(position, song);
        // Set on every bind, so recycled rows pick up the current listener.
        holder.setItemClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
