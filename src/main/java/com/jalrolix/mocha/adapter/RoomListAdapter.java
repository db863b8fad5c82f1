/*
 * Shows RoomInfo rows by inflating, for every holder, the layout id given at construction. Every
 * position reports the same fixed view type. Binding sets the room name, loads the avatar at the
 * image view's layout width, and sets a click handler that passes the holder's current position
 * and the room to the listener, if one is set.
 */
package com.jalrolix.mocha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Rooms as rows of the given layout (avatar and name); a tap hands the room to the click listener.
 */
public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomHolder> {
    private final ApplicationController app;
    private final int type;
    private final int layoutId;
    /**
     * May be null, in which case getItemCount returns 0. setItems swaps the list without
     * notifying, so the caller must refresh the adapter.
     */
    private ArrayList<RoomInfo> items;
    private ItemClickListener itemClickListener;

    public RoomListAdapter(ApplicationController app, int type, ArrayList<RoomInfo> items, int layoutId) {
        this.app = app;
        this.type = type;
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setItems(ArrayList<RoomInfo> items) {
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RoomHolder holder, int position) {
        RoomInfo room = items.get(position);
        holder.name.setText(room.getRoomName());
        // The size passed is the layout width as declared. It is a pixel size only when the layout
        // fixes the width; otherwise it is MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        app.getAvatarBusiness().setAvatarUrl(holder.avatar, room.getAvatarUrl(), holder.avatar.getLayoutParams().width);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, so it reflects later inserts and
            // removals, and it is NO_POSITION (-1) once the row has been removed. The room is the
            // one captured at bind time.
            if (itemClickListener != null) itemClickListener.onItemClick(v, holder.getAdapterPosition(), room);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the type given to the constructor, so all rows share one holder pool.
        return type;
    }

    static class RoomHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        RoomHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused across binds.
            avatar = itemView.findViewById(R.id.ivAvatar);
            name = itemView.findViewById(R.id.tvName);
        }
    }
}
