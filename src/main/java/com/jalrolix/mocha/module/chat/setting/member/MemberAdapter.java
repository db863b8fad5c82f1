/*
 * Adapter for the group member list. Each non-null Contact becomes a ContactV5Holder row, and any
 * position whose item is null becomes a footer. The thread and the click listener are passed into
 * each holder when it is created.
 */
package com.jalrolix.mocha.module.chat.setting.member;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import c.f.b.log.Logger;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

public class MemberAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, Contact> {
    private OnMemberClickListener listener;
    private ThreadMessage thread;

    public MemberAdapter(Activity activity, ThreadMessage thread) {
        super(activity);
        this.thread = thread;
    }

    @Override
    public int getItemViewType(int position) {
        Contact contact = getItem(position);
        if (contact != null) {
            return 1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Object item = getItem(position);
        // Footer positions are bound too, with a null item.
        Logger.log(tag, "onBindViewHolder position:" + position + ", item: " + item);
        holder.bind(item, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // The listener is read at creation time, so setListener has to come before the
            // RecyclerView creates its first holders.
            return new ContactV5Holder(layoutInflater.inflate(R.layout.holder_contact_v5, parent, false), activity, listener, thread);
        }
        return new FooterViewHolder(layoutInflater, parent);
    }

    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public interface OnMemberClickListener {
        void onMemberClick(Contact contact, int position);
    }
}
