/*
 * Binds each ThreadMessage to the shared contact row, taking the name from the message business
 * and the avatar from the avatar business, and hides the row's action button, which this list does
 * not use. A tap is reported to both listeners in turn, the click listener first, and either may
 * be null. setData swaps the list reference only, so the caller refreshes the adapter afterwards.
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

import app.chat.ThreadMessageListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Group chats, one row each (avatar, name, member count). A tap goes to the click listener, and
 * to the thread listener as a selection.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.Holder> {
    private final Activity activity;
    private final ApplicationController application;
    private final int maxAvatars;
    private final ThreadMessageListener threadListener;
    private ArrayList<ThreadMessage> items = new ArrayList<>();
    private ItemClickListener listener;

    /**
     * @param maxAvatars how many member avatars a group avatar combines
     */
    public GroupAdapter(Activity activity, int maxAvatars, ThreadMessageListener threadListener) {
        this.activity = activity;
        // The activity's application must be the ApplicationController, or this cast throws
        // ClassCastException.
        this.application = (ApplicationController) activity.getApplication();
        this.maxAvatars = maxAvatars;
        this.threadListener = threadListener;
    }

    public void setData(ArrayList<ThreadMessage> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.holder_contact_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ThreadMessage thread = items.get(position);
        holder.title.setText(application.getMessageBusiness().getThreadName(thread));
        // A thread without a number list counts as 0 members.
        int members = thread.getPhoneNumbers() == null ? 0 : thread.getPhoneNumbers().size();
        // The count is both the plural quantity and the format argument, so it picks the plural
        // form for the language and fills in the number.
        holder.subtitle.setText(activity.getResources().getQuantityString(R.plurals.group_member_count, members, members));
        // Cleared first so that text set for a previous group on a recycled row is not carried
        // over unless the avatar call sets it again.
        holder.avatarText.setText(null);
        application.getAvatarBusiness().setGroupThreadAvatar(holder.avatar, holder.avatarText, thread);
        holder.action.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition(), thread);
            }
            if (threadListener != null) {
                // Both listeners get the position read at tap time, which is -1 if the row has
                // just been removed.
                threadListener.onThreadMessageSelected(thread, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v, holder.getAdapterPosition(), thread);
            }
            // The long press is consumed even without a listener, and the thread listener hears
            // nothing of it.
            return true;
        });
    }

    /** A contact row (holder_contact_row): the group and contact lists share it. */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title, subtitle, avatarText, action;
        public final ImageView avatar;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_description);
            avatar = itemView.findViewById(R.id.iv_avatar);
            avatarText = itemView.findViewById(R.id.contact_avatar_text);
            action = itemView.findViewById(R.id.button_action);
        }
    }
}
