/*
 * Shows GroupMember rows using MemberHolder, giving each holder the listener set through
 * setListener. Any position whose item is null gets a footer holder instead.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.approval;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.vtg.app.mynatcom.R;

public class MemberAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, GroupMember> {
    /**
     * View type returned for every non-null item. A null item gets -1, which onCreateViewHolder
     * turns into a footer.
     */
    private int memberViewType = 1;
    private MemberActionListener listener;

    public MemberAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        GroupMember user = getItem(position);
        if (user != null) {
            return memberViewType;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHelper.BaseViewHolder holder, int position) {
        GroupMember obj = getItem(position);
        holder.bindData(obj, position);
    }

    @Override
    public @NonNull
    RecyclerViewHelper.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is captured when a holder is created, so it must be set before rows are
        // first laid out. ApproveMemberGroupFragment calls setListener right after setItems.
        if (viewType == memberViewType) {
            View showView = layoutInflater.inflate(R.layout.holder_member, parent, false);
            return new MemberHolder(showView, activity, listener);
        } else {
            return new RecyclerViewHelper.FooterViewHolder(layoutInflater, parent);
        }
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }
}
