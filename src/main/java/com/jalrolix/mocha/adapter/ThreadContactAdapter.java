/*
 * Shows a mixed list of ThreadMessage and Contact items in one contact-row layout, choosing how to
 * fill each row by the item's type at bind time. For a thread, the title comes from the message
 * business and the avatar depends on the thread type; for a contact, the name, phone number and
 * contact avatar are shown. The caller fills the list through setData and gets taps through the
 * item click listener, which is read when the tap happens, so a listener set later still receives
 * them.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * A mixed list of chat threads and contacts (search results of the forward / share pickers):
 * a thread shows its name and avatar, a contact its name and number. Taps go to the listener.
 */
public class ThreadContactAdapter extends RecyclerView.Adapter<GroupAdapter.Holder> {
    private final Activity activity;
    private final ApplicationController application;
    private final int listType;
    /**
     * Never null, since setData swaps null for an empty list, so getItemCount can always read its
     * size.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    /**
     * @param listType the picker's list kind, kept for the rows (6: forward targets)
     */
    public ThreadContactAdapter(Activity activity, int listType, ItemClickListener listener) {
        this.activity = activity;
        this.application = (ApplicationController) activity.getApplication();
        this.listType = listType;
        this.itemClickListener = listener;
    }

    public int getListType() {
        return listType;
    }

    /**
     * Keeps the caller's list object itself and swaps the reference only; the rows redraw once the
     * adapter is next notified.
     */
    public void setData(ArrayList<Object> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public GroupAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupAdapter.Holder(LayoutInflater.from(activity).inflate(R.layout.holder_contact_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupAdapter.Holder holder, int position) {
        Object item = items.get(position);
        // The avatar size in pixels, truncated to int and read again on each bind.
        int size = (int) activity.getResources().getDimension(R.dimen.avatar_small_size);
        // This adapter never uses the row layout's action button, so it is hidden on every bind.
        holder.action.setVisibility(View.GONE);
        if (item instanceof ThreadMessage) {
            ThreadMessage thread = (ThreadMessage) item;
            holder.title.setText(application.getMessageBusiness().getThreadName(thread));
            // Thread type 0 shows the solo number; any other type passes null, which clears a
            // subtitle left by an earlier bind of this reused holder.
            holder.subtitle.setText(thread.getThreadType() == 0 ? thread.getSoloNumber() : null);
            if (thread.getThreadType() == 0) {
                application.getAvatarBusiness().setNumberAvatar(holder.avatar, holder.avatarText, thread.getSoloNumber(), size);
            } else {
                application.getAvatarBusiness().setGroupThreadAvatar(holder.avatar, holder.avatarText, thread);
            }
        } else if (item instanceof Contact) {
            Contact contact = (Contact) item;
            holder.title.setText(contact.getName());
            holder.subtitle.setText(contact.getPhoneNumber());
            application.getAvatarBusiness().setContactAvatar(holder.avatar, holder.avatarText, contact, size);
        }
        // The item is captured at bind, but the position is read at tap time, so it follows moves
        // in the list since the bind.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });
    }
}
