/*
 * Binds a mixed list of objects to one shared row layout, choosing what to show from each item's
 * runtime type: ThreadMessage, Contact, CallHistoryEntry, BannerMocha, or any other object shown
 * as its string. The showHeader, editMode and textWidth flags are read inside the holder when it
 * binds, so changing them only shows after a rebind. Row taps and long presses go to the
 * ItemClickListener. Only call history rows pass avatar taps to the ThreadListener.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ThreadMessageListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.CallHistoryEntry;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One row per item of a mixed list: chat threads (name, last message, time, unread count and, in
 * edit mode, a check box), contacts, call history entries and banners.
 */
public class ThreadAdapter extends RecyclerView.Adapter<ThreadAdapter.RowHolder> {

    /** Taps on the avatar of a call history row. */
    public interface ThreadListener {
        void onThreadClick(CallHistoryEntry thread);

        void onThreadLongClick(CallHistoryEntry thread);
    }

    private final ApplicationController app;
    private final LayoutInflater inflater;
    /**
     * Never null, because setItems replaces a null list with an empty one.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private boolean showHeader;
    private boolean editMode;
    /**
     * A value of zero or less leaves the text widths as the layout defines them.
     */
    private int textWidth;
    private ItemClickListener clickListener;
    private ThreadListener threadListener;

    /** Rows look the same in every list (listType, the owner that follows thread selection). */
    public ThreadAdapter(Context context, int listType, ThreadMessageListener threadMessageListener) {
        // The application context must be an ApplicationController, or this cast throws
        // ClassCastException.
        this.app = (ApplicationController) context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
    }

    public ThreadAdapter(ApplicationController app, ArrayList<Object> items) {
        // The list type and listener are fixed at 0 and null, and the items are then set.
        this(app, 0, null);
        setItems(items);
    }

    /**
     * Does not notify, so the caller must refresh the adapter.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    /** Shows the time line at the head of each row. */
    public void setShowHeader(boolean showHeader) {
        // The time line appears only when this flag is set and the formatted time is not empty.
        this.showHeader = showHeader;
    }

    /** In edit mode each thread row shows its check mark (the thread's checked state). */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The width left for a row's texts. */
    public void setThreads(int textWidth) {
        // Stores the width that the next bind applies as the maximum width of the name and content
        // texts.
        this.textWidth = textWidth;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        // Writes the same field as setClickListener, so whichever call comes later wins.
        this.clickListener = listener;
    }

    public void setThreadListener(ThreadListener listener) {
        this.threadListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(inflater.inflate(R.layout.holder_thread_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        Object item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, and the item is the one captured at bind
            // time.
            if (clickListener != null) clickListener.onItemClick(v, holder.getAdapterPosition(), item);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false when no listener is set leaves the long press unconsumed.
            if (clickListener == null) return false;
            clickListener.onItemLongClick(v, holder.getAdapterPosition(), item);
            return true;
        });
        // Avatar listeners are set or cleared on every bind because one holder can show different
        // item types over time.
        if (item instanceof CallHistoryEntry) {
            holder.avatar.setOnClickListener(v -> {
                if (threadListener != null) threadListener.onThreadClick((CallHistoryEntry) item);
            });
            holder.avatar.setOnLongClickListener(v -> {
                if (threadListener == null) return false;
                threadListener.onThreadLongClick((CallHistoryEntry) item);
                return true;
            });
        } else {
            holder.avatar.setOnClickListener(null);
            holder.avatar.setOnLongClickListener(null);
            // setOnClickListener marks a view clickable even when the listener is null, so
            // clickable is turned off afterwards.
            holder.avatar.setClickable(false);
        }
    }

    class RowHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView avatarText;
        final TextView name;
        /**
         * Captured from the freshly inflated layout, so bind can restore the original color after
         * a call row paints the name red.
         */
        final ColorStateList nameColors;
        final TextView content;
        final TextView time;
        final TextView unread;
        final ImageView check;

        RowHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.thread_avatar);
            avatarText = view.findViewById(R.id.thread_avatar_text);
            name = view.findViewById(R.id.thread_name);
            nameColors = name.getTextColors();
            content = view.findViewById(R.id.thread_last_content);
            time = view.findViewById(R.id.thread_last_time);
            unread = view.findViewById(R.id.thread_unread);
            check = view.findViewById(R.id.holder_checkbox);
        }

        /**
         * Every optional view is reset first, so a reused holder keeps nothing from the item it
         * showed before.
         */
        void bind(Object item) {
            if (textWidth > 0) {
                name.setMaxWidth(textWidth);
                content.setMaxWidth(textWidth);
            }
            check.setVisibility(View.GONE);
            name.setTextColor(nameColors);
            avatarText.setVisibility(View.GONE);
            unread.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            content.setText("");
            if (item instanceof ThreadMessage) {
                bindThread((ThreadMessage) item);
            } else if (item instanceof Contact) {
                Contact contact = (Contact) item;
                // An empty or null name falls back to the number.
                name.setText(TextUtils.isEmpty(contact.getName()) ? contact.getJidNumber() : contact.getName());
                content.setText(contact.getJidNumber());
                int size = app.getResources().getDimensionPixelSize(R.dimen.avatar_small_size);
                app.getAvatarBusiness().setContactAvatarView(avatar, avatarText, contact, size);
            } else if (item instanceof CallHistoryEntry) {
                CallHistoryEntry entry = (CallHistoryEntry) item;
                // the entry's name is the account's own number (CallManager's call log); the row shows the friend
                name.setText(app.getMessageBusiness().getFriendName(entry.getNumber()));
                // a missed call (type 3) is marked red
                name.setTextColor(ContextCompat.getColor(app, entry.getCallType() == 3 ? R.color.red : R.color.text_last_message));
                // Appends the count only when it is above 1. For example, 4 calls show the number
                // followed by " (4)".
                content.setText(entry.getCount() > 1 ? entry.getNumber() + " (" + entry.getCount() + ")" : entry.getNumber());
                // Only a positive call time is formatted, and setTime shows it only when
                // showHeader is set.
                if (entry.getLastCallTime() > 0) setTime(TimeHelper.formatTime(entry.getLastCallTime()));
                app.getAvatarBusiness().setUserAvatar(avatar, null);
            } else if (item instanceof BannerMocha) {
                name.setText(((BannerMocha) item).getTitle());
                avatar.setImageResource(R.drawable.place_hole_image);
            } else {
                // Any other item shows as its string, and a null item shows "null".
                name.setText(String.valueOf(item));
            }
        }

        private void bindThread(ThreadMessage thread) {
            name.setText(app.getMessageBusiness().getThreadName(thread));
            CopyOnWriteArrayList<ReengMessage> messages = thread.getAllMessages();
            if (messages != null && !messages.isEmpty()) {
                // The content is taken from the last element of the message list.
                String last = messages.get(messages.size() - 1).getContent();
                content.setText(last == null ? "" : last);
            }
            // A draft message replaces the last message's text.
            if (!TextUtils.isEmpty(thread.getDraftMessage())) {
                content.setText(thread.getDraftMessage());
            }
            if (thread.getLastChangeThread() > 0) {
                setTime(TimeHelper.formatTime(thread.getLastChangeThread()));
            }
            int count = thread.getNumOfUnreadMessage();
            if (count > 0) {
                unread.setVisibility(View.VISIBLE);
                // Counts above 99 are capped. For example, 150 shows "99+" and 7 shows "7".
                unread.setText(count > 99 ? "99+" : String.valueOf(count));
            }
            if (editMode) {
                check.setVisibility(View.VISIBLE);
                // The check mark's selected state follows the thread's checked flag, and it is
                // shown only in edit mode.
                check.setSelected(thread.isChecked());
            }
            // Thread type 0 builds its avatar from the solo number, type 1 uses the group avatar,
            // and any other type uses the thread avatar.
            if (thread.getThreadType() == 0) {
                int size = app.getResources().getDimensionPixelSize(R.dimen.avatar_small_size);
                app.getAvatarBusiness().setNumberAvatar(avatar, avatarText, thread.getSoloNumber(), size);
            } else if (thread.getThreadType() == 1) {
                app.getAvatarBusiness().setGroupThreadAvatar(avatar, null, thread);
            } else {
                app.getAvatarBusiness().setThreadAvatar(avatar, null, thread);
            }
        }

        private void setTime(String text) {
            // Nothing is shown when showHeader is false or the text is empty, so the time view
            // stays hidden as bind left it.
            if (showHeader && !TextUtils.isEmpty(text)) {
                time.setVisibility(View.VISIBLE);
                time.setText(text);
            }
        }
    }
}
