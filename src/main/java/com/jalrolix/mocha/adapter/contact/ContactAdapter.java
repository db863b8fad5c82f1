/*
 * Shows one flat list that mixes contact rows, header Contacts, DividerItem rows and official-room
 * or suggested-friend blocks. getItemViewType picks a layout for each item, and binding follows
 * the same type. When setShowSection is on, a contact row can carry an alphabet section letter,
 * shown only where the letter changes from the row above. Taps go to up to three listeners: the
 * ObjectListener from setListener, the view-item listener from the second constructor, and the
 * item click listener from its setter, each skipped when null. The list is the caller's own
 * object, not a copy.
 */
package com.jalrolix.mocha.adapter.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ObjectListener;
import app.chat.ViewItemListener;
import app.core.base.model.DividerItem;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.SocialFriendList;
import com.jalrolix.mocha.database.model.OfficialRoomList;
import com.jalrolix.mocha.database.model.social.SocialFriendInfo;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The home contacts list: block headers (a Contact without a number), dividers, the official
 * accounts and suggested friends blocks, and contact rows. A contact row reports a tap as
 * onItemAdded, a long tap as onItemRemoved, an avatar tap as onItemChanged, and its button as
 * onItemSelected (call, for app users) or onItemClicked (invite, for the others). A block entry
 * reports a tap as onItemMoved and a suggested friend as onItemDismissed.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder> {
    /**
     * View types; getItemViewType checks them in the order divider, block, header, then contact.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DIVIDER = 1;
    private static final int TYPE_BLOCK = 2;
    private static final int TYPE_CONTACT = 3;

    private final ApplicationController application;
    private final LayoutInflater inflater;
    private ArrayList<Object> items;
    /**
     * Off by default, so no section letters show until it is set.
     */
    private boolean showSection;
    private ObjectListener listener;

    public ContactAdapter(ApplicationController application, ArrayList<Object> items) {
        this.application = application;
        this.inflater = LayoutInflater.from(application);
        this.items = items != null ? items : new ArrayList<>();
    }

    private ViewItemListener viewItemListener;
    private ItemClickListener itemClickListener;
    private int listType;

    /**
     * Over the caller's own list (a later change to it shows after notifyDataSetChanged); a tap on
     * a contact also goes to the view-item listener with the list type, and to the item click
     * listener with its position.
     */
    @SuppressWarnings("unchecked")
    public ContactAdapter(ApplicationController application, ArrayList<? extends Object> contacts,
                          ViewItemListener viewItemListener, int listType) {
        // Casts the caller's list to Object elements without copying it.
        this(application, (ArrayList<Object>) contacts);
        this.viewItemListener = viewItemListener;
        this.listType = listType;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowSection(boolean showSection) {
        this.showSection = showSection;
    }

    public void setData(ArrayList<Object> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setListener(ObjectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof DividerItem) {
            return TYPE_DIVIDER;
        }
        if (item instanceof OfficialRoomList || item instanceof SocialFriendList) {
            return TYPE_BLOCK;
        }
        // A Contact counts as a header only when both its contact number and its jid number are
        // null or empty.
        if (item instanceof Contact && TextUtils.isEmpty(((Contact) item).getContactNumber())
                && TextUtils.isEmpty(((Contact) item).getJidNumber())) {
            return TYPE_HEADER;
        }
        // Every remaining item falls here, and binding then casts it to Contact.
        return TYPE_CONTACT;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TYPE_HEADER:
                layout = R.layout.holder_contact_header;
                break;
            case TYPE_DIVIDER:
                layout = R.layout.holder_contact_divider;
                break;
            case TYPE_BLOCK:
                layout = R.layout.holder_contact_block;
                break;
            default:
                layout = R.layout.holder_contact_row;
                break;
        }
        return new Holder(inflater.inflate(layout, parent, false));
    }

    private String sectionOf(int position) {
        // Positions outside the list give null, so position -1 for the first row compares against
        // null.
        Object item = position >= 0 && position < items.size() ? items.get(position) : null;
        if (!(item instanceof Contact) || getItemViewType(position) != TYPE_CONTACT) {
            return null;
        }
        String name = ((Contact) item).getName();
        // The first letter of the name in upper case, or "#" for a null or empty name.
        return TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = items.get(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // A header shows only its name; dividers bind nothing.
                holder.title.setText(((Contact) item).getName());
                break;
            case TYPE_BLOCK:
                bindBlock(holder, item);
                break;
            case TYPE_CONTACT:
                bindContact(holder, (Contact) item, position);
                break;
            default:
                break;
        }
    }

    private void bindBlock(Holder holder, Object item) {
        // The holder may be reused from another block, so its old entries are dropped first;
        // without this, entries would pile up on each bind.
        holder.block.removeAllViews();
        // A copy of the room or friend list; a null list yields an empty block.
        ArrayList<Object> entries = new ArrayList<>();
        if (item instanceof OfficialRoomList && ((OfficialRoomList) item).getRooms() != null) {
            entries.addAll(((OfficialRoomList) item).getRooms());
        } else if (item instanceof SocialFriendList && ((SocialFriendList) item).getFriends() != null) {
            entries.addAll(((SocialFriendList) item).getFriends());
        }
        for (Object entry : entries) {
            TextView name = (TextView) inflater.inflate(R.layout.holder_contact_block_entry, holder.block, false);
            if (entry instanceof RoomInfo) {
                name.setText(((RoomInfo) entry).getName());
                // A room entry reports the RoomInfo itself through onItemMoved.
                name.setOnClickListener(v -> {
                    if (listener != null) listener.onItemMoved(entry);
                });
            } else if (entry instanceof SocialFriendInfo) {
                SocialFriendInfo friend = (SocialFriendInfo) entry;
                // Falls back to the number when the friend's name is null or empty.
                name.setText(TextUtils.isEmpty(friend.getName()) ? friend.getNumber() : friend.getName());
                name.setOnClickListener(v -> {
                    // A friend is reported as a new Contact built from its number and name, not as
                    // the friend object.
                    if (listener != null) listener.onItemDismissed(new Contact(friend.getNumber(), friend.getName()));
                });
            }
            holder.block.addView(name);
        }
    }

    private void bindContact(Holder holder, Contact contact, int position) {
        String section = showSection ? sectionOf(position) : null;
        // Shows the letter only when it differs from the previous row's: for names Anna, Alex, Ben
        // the rows show A, nothing, B. A header or divider above gives null, so the next contact
        // shows its letter.
        holder.section.setVisibility(section != null && !section.equals(sectionOf(position - 1)) ? View.VISIBLE : View.GONE);
        holder.section.setText(section);
        holder.title.setText(contact.getName());
        holder.subtitle.setText(contact.getContactNumber());
        // The avatar size in pixels, truncated to int.
        int size = (int) application.getResources().getDimension(R.dimen.avatar_small_size);
        application.getAvatarBusiness().setContactAvatar(holder.avatar, holder.avatarText, contact, size);
        holder.action.setText(contact.isReeng() ? R.string.call : R.string.invite);
        // One tap reaches every listener that is set, in this order.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemAdded(contact);
            if (viewItemListener != null) viewItemListener.onItemViewClicked(v, contact, listType);
            if (itemClickListener != null) itemClickListener.onItemClick(v, holder.getAdapterPosition(), contact);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) listener.onItemRemoved(contact);
            if (itemClickListener != null) itemClickListener.onItemLongClick(v, holder.getAdapterPosition(), contact);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        holder.avatar.setOnClickListener(v -> {
            if (listener != null) listener.onItemChanged(contact);
        });
        holder.action.setOnClickListener(v -> {
            if (listener == null) return;
            // App users (isReeng) get the call action and others the invite action, matching the
            // label set above.
            if (contact.isReeng()) {
                listener.onItemSelected(contact);
            } else {
                listener.onItemClicked(contact);
            }
        });
    }

    /**
     * One holder serves all four layouts. findViewById leaves a field null where the inflated
     * layout lacks that id, and each bind branch touches only the views its type uses.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView title, subtitle, section, avatarText, action;
        ImageView avatar;
        ViewGroup block;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_description);
            section = itemView.findViewById(R.id.tv_section);
            avatar = itemView.findViewById(R.id.iv_avatar);
            avatarText = itemView.findViewById(R.id.contact_avatar_text);
            action = itemView.findViewById(R.id.button_action);
            block = itemView.findViewById(R.id.layout_items);
        }
    }
}
