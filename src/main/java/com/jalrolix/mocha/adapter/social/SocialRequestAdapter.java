/*
 * Builds contact rows from a mixed list of SocialFriendInfo and UserInfo items. Each row shows the
 * name, or the number when the name is empty, along with the number and a contact avatar. The
 * accept button appears only when type is 2 and the item is a SocialFriendInfo. Items and type can
 * be replaced after construction without a notify call, so the caller refreshes the list.
 */
package com.jalrolix.mocha.adapter.social;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.EmptyObjectListener;

import com.jalrolix.mocha.adapter.GroupAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.social.SocialFriendInfo;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The rows of the social friend lists: friend requests (SocialFriendInfo, with an accept button on
 * a pending request) and users (UserInfo). A tap on a row goes to onItemAdded, on the button to
 * onItemClicked, a long press to onItemLongClicked.
 */
public class SocialRequestAdapter extends RecyclerView.Adapter<GroupAdapter.Holder> {
    private final ApplicationController application;
    private ArrayList<Object> items;
    private int type;
    private EmptyObjectListener listener;

    public SocialRequestAdapter(ApplicationController application, ArrayList<Object> items) {
        this.application = application;
        // Stored as given. A null list gives a count of 0, so no row is ever bound from it.
        this.items = items;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    /** The list shown: 2 the pending requests, the others users. */
    public void setType(int type) {
        this.type = type;
    }

    public void setListener(EmptyObjectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GroupAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_contact_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupAdapter.Holder holder, int position) {
        Object item = items.get(position);
        String name, number;
        if (item instanceof SocialFriendInfo) {
            name = ((SocialFriendInfo) item).getName();
            number = ((SocialFriendInfo) item).getNumber();
        } else {
            // Any item that is not a SocialFriendInfo is cast to UserInfo, so the list may hold
            // only these two types. Any other type throws ClassCastException here.
            name = ((UserInfo) item).getName();
            number = ((UserInfo) item).getMsisdn();
        }
        holder.title.setText(TextUtils.isEmpty(name) ? number : name);
        holder.subtitle.setText(number);
        // The avatar size in pixels, truncated from the dimension's float value.
        int size = (int) application.getResources().getDimension(R.dimen.avatar_small_size);
        application.getAvatarBusiness().setContactAvatar(holder.avatar, holder.avatarText,
                new Contact(number, TextUtils.isEmpty(name) ? number : name), size);
        boolean pending = type == 2 && item instanceof SocialFriendInfo;
        // Visibility is set on every bind because a row may be reused between pending requests and
        // other items.
        holder.action.setVisibility(pending ? View.VISIBLE : View.GONE);
        holder.action.setText(R.string.accept);
        holder.action.setOnClickListener(v -> {
            if (listener != null) listener.onItemClicked(item);
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemAdded(item);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) listener.onItemLongClicked(item);
            // The long press is always consumed, even when no listener is set.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
