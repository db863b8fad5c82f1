/*
 * Shows a group's member list inside a tab, built from the arguments packed by newInstance: the
 * member list, whether the viewer is an admin, and the group's total member count. When set up, it
 * fills a GroupMemberAdapter with the passed members. For non-admins it also shows how many
 * members are missing from the list.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.v5.home.fragment.BaseHomeFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class TabGroupMemberFragment extends BaseHomeFragment {

    @BindView(R.id.rcv_member)
    RecyclerView rcvMember;
    @BindView(R.id.tv_total_member)
    AppCompatTextView tvTotalMember;
    private boolean isAdmin;
    private int totalMember;
    private ArrayList<GroupMember> members;

    public TabGroupMemberFragment() {

    }

    /**
     * The argument keys here must match those read in setupContent. The list is stored as a
     * Serializable, so its GroupMember items must be serializable whenever the bundle is written
     * out.
     */
    public static TabGroupMemberFragment newInstance(ArrayList<GroupMember> list, boolean isAdmin, int totalMember) {
        TabGroupMemberFragment fragment = new TabGroupMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable("listMember", list);
        args.putBoolean("isAdmin", isAdmin);
        args.putInt("totalMember", totalMember);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupContent() {
        ApplicationController.getInstance();
        if (getArguments() != null) {
            isAdmin = getArguments().getBoolean("isAdmin");
            totalMember = getArguments().getInt("totalMember");
            // The unchecked cast assumes the bundle still holds the ArrayList put there by
            // newInstance.
            members = (ArrayList<GroupMember>) getArguments().getSerializable("listMember");
            GroupMemberAdapter groupMemberAdapter  = new GroupMemberAdapter(activity, isAdmin);
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            RecyclerViewHelper.setupRecyclerView(activity, rcvMember, layoutManager, groupMemberAdapter, true, 3);
            // Items are set after the adapter is attached, and notifyDataSetChanged makes the list
            // draw them.
            groupMemberAdapter.setItems(members);
            groupMemberAdapter.notifyDataSetChanged();
            // Rows take the listener when they are created, so setting it after the items are set
            // reaches only rows made from this point on.
            groupMemberAdapter.setOnMemberClickListener(new GroupMemberAdapter.OnMemberClickListener() {
                @Override
                public void onMemberClick(GroupMember member, int position) {

                }
            });

            // Non-admins only see part of the list; show how many members are hidden
            if (!isAdmin) {
                // Example: a totalMember of 25 with 10 members passed shows "+15". With 10 and 10,
                // or with a total below the list size, the label is hidden.
                if (totalMember > members.size()) {
                    tvTotalMember.setVisibility(View.VISIBLE);
                    tvTotalMember.setText(getString(R.string.number_member_group, "+" + (totalMember - members.size())));
                } else {
                    tvTotalMember.setVisibility(View.GONE);
                }
            } else {
                tvTotalMember.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getSelectedTextColor() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_group_chat_member;
    }

    @Override
    public TabLayout getTabLayout() {
        return null;
    }
}
