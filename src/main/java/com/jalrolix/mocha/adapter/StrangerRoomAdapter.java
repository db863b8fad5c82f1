/*
 * Binds StrangerRoom entries to one inline holder built from item_stranger_room. Each bind fills
 * the poster's name and avatar and the song name. It shows the acceptor's avatar only when an
 * acceptor number is set, and shows the re-invite button only in state 3. Each tap target forwards
 * the room to a different FeedItemListener method: the poster avatar to onItemClicked, the
 * acceptor avatar to onItemMuted, listen to onItemPinned and re-invite to onItemHidden.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.FeedItemListener;

import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.StrangerRoom;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The stranger music rooms: the poster, the song offered and, once accepted, the acceptor. A tap
 * on an avatar opens that person (or a star's room), "listen" accepts the invite, and "invite
 * again" re-sends one's own expired invite.
 */
public class StrangerRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final FeedItemListener listener;
    private List<StrangerRoom> rooms;

    public StrangerRoomAdapter(Context context, List<StrangerRoom> rooms, FeedItemListener listener) {
        this.context = context;
        // Never null, because a null list is replaced by an empty one, both here and in setData.
        this.rooms = rooms != null ? rooms : new ArrayList<>();
        this.listener = listener;
    }

    public void setData(List<StrangerRoom> rooms) {
        this.rooms = rooms != null ? rooms : new ArrayList<>();
        // Refreshes the whole list at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public long getItemId(int position) {
        StrangerRoom room = rooms.get(position);
        // Falls back to the position when the room id is 0. For example, a room with id 0 at
        // position 4 gets id 4.
        return room.getRoomId() != 0 ? room.getRoomId() : position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created. Child
        // views are looked up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stranger_room, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StrangerRoom room = rooms.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_poster_name)).setText(room.getPosterName());
        MediaModel song = room.getSong();
        ((TextView) view.findViewById(R.id.tv_song_name)).setText(song != null ? song.getName() : null);
        ImageView avatar = view.findViewById(R.id.iv_poster_avatar);
        ImageUtils.loadImage(context, room.getPosterAvatar(), avatar);
        // Each tap passes the room captured at bind time, not a position.
        avatar.setOnClickListener(v -> listener.onItemClicked(room));
        ImageView acceptor = view.findViewById(R.id.iv_acceptor_avatar);
        boolean accepted = !TextUtils.isEmpty(room.getAcceptorNumber());
        // Visibility is set both ways because reused holders may come from an accepted room.
        acceptor.setVisibility(accepted ? View.VISIBLE : View.GONE);
        // The acceptor's image is loaded only when there is an acceptor to show.
        if (accepted) ImageUtils.loadImage(context, room.getAcceptorAvatar(), acceptor);
        // The listener is set even when the avatar is hidden; a hidden view receives no taps.
        acceptor.setOnClickListener(v -> listener.onItemMuted(room));
        view.findViewById(R.id.btn_listen).setOnClickListener(v -> listener.onItemPinned(room));
        View reinvite = view.findViewById(R.id.btn_reinvite);
        // Only state 3 shows the re-invite button.
        reinvite.setVisibility(room.getState() == 3 ? View.VISIBLE : View.GONE);
        reinvite.setOnClickListener(v -> listener.onItemHidden(room));
    }
}
