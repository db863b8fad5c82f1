/*
 * Shows a list of group members in a RecyclerView, with a member row for each real item and a
 * footer row otherwise. The admin flag and the click listener are handed to each member row when
 * that row is created.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.Logger;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.vtg.app.mynatcom.R;

public class GroupMemberAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, GroupMember> {
    private boolean isAdmin;
    private OnMemberClickListener listener;

    public GroupMemberAdapter(Activity activity, boolean isAdmin) {
        super(activity);
        this.isAdmin = isAdmin;
    }


    /**
     * A null item at the position gives type -1, which onCreateViewHolder turns into a footer row,
     * while any member gives type 1.
     */
    @Override
    public int getItemViewType(int position) {
        GroupMember item = getItem(position);
        if (item != null)
            return 1;
        else
            return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        final Object item = getItem(position);
        Logger.log(tag, "onBindViewHolder position:" + position + ", item: " + item);
        viewHolder.bind(item, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            // The listener is read here, when the row is created, so a listener set after rows
            // already exist reaches only rows made later.
            holder = new GroupMemberHolder(inflater.inflate(R.layout.holder_contact_v5, parent, false), activity,listener, isAdmin);
        } else {
            holder = new RecyclerViewHelper.FooterViewHolder(inflater, parent);

        }
        return (BaseViewHolder) holder;
    }

    public void setOnMemberClickListener(OnMemberClickListener clickListener) {
        listener = clickListener;
    }

    public interface OnMemberClickListener {
        void onMemberClick(GroupMember member, int position);
    }
}
