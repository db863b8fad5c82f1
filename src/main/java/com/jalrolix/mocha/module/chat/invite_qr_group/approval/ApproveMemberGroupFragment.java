/*
 * Lists the pending join requests for one group and lets the user accept or decline each one.
 * onActivityCreated reads the group id from "key_group_id", sets up the adapter around the members
 * list and loads the pending list; swipe-to-refresh repeats that load. The pending-list response
 * is decrypted with the current account's token and then parsed with Gson into GroupPendingInfo.
 * Accept and decline taps from a row come back through MemberActionListener and are sent with
 * setAction. On success, the member's local state is updated so its row shows a message in place
 * of the buttons. An avatar tap opens a contact, stranger or non-contact profile.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.approval;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import c.f.b.log.Logger;
import common.framework.base.api.http.callback.ApiCallback;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.group.api.GroupInviteApi;
import com.jalrolix.mocha.module.group.info.GroupPendingInfo;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.v5.home.fragment.BaseHomeFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApproveMemberGroupFragment extends BaseHomeFragment implements MemberActionListener {
    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Empty until onActivityCreated replaces it with the "key_group_id" argument. Bundle.getString
     * returns null when that key is absent.
     */
    private String groupId = "";
    /**
     * The adapter is given this same list object, so clear and addAll here change what it shows
     * once it is notified.
     */
    private ArrayList<GroupMember> members;
    private MemberAdapter adapter;
    private LinearLayoutManager layoutManager;
    private GroupInviteApi memberApi;

    public static ApproveMemberGroupFragment newInstance(Bundle args) {
        ApproveMemberGroupFragment fragment = new ApproveMemberGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the new state for one member: 0 from onDeleteMember, 1 from onAddMember. The reply is
     * read as plain JSON, unlike the decrypted pending list. Only "code" 200 counts as success,
     * and optInt returns 0 for a missing key, so a reply without "code" shows the error toast. On
     * success the row is redrawn, and the extra success toast appears only when "errorCode" is 2.
     */
    private void updateMemberStatus(GroupMember member, int state) {
        memberApi.setAction(groupId, member.getMsisdn(), state, new ApiCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                JSONObject responseObject = new JSONObject(result);
                int code = responseObject.optInt("code");
                int errorCode = responseObject.optInt("errorCode");
                if (code == 200) {
                    member.setState(state);
                    adapter.notifyDataSetChanged();
                    if (errorCode == 2) {
                        activity.showToast(getString(R.string.add_member_group_success), Toast.LENGTH_SHORT);
                    }
                } else {
                    activity.showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                activity.showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDeleteMember(GroupMember member) {
        updateMemberStatus(member, 0);
    }

    @Override
    public void onAddMember(GroupMember member) {
        updateMemberStatus(member, 1);
    }

    @Override
    public void onMemberAvatarClick(GroupMember member) {
        // Lookup order is saved contact, then a stranger phone number from the music business,
        // then stranger info. The first one found decides which profile screen opens.
        Contact contact = app.getContactBusiness().getContact(member.getMsisdn());
        if (contact != null) {
            NavigationHelper.navigateToContactDetail(activity, contact);
        } else {
            StrangerPhoneNumber strangerPhoneNumber = app.getMusicBusiness().findStrangerPhoneNumber(member.getMsisdn());
            if (strangerPhoneNumber != null) { // Stranger Contact
                NavigationHelper.navigateToStrangerDetail(activity, strangerPhoneNumber, strangerPhoneNumber.getPhoneNumber(),
                        strangerPhoneNumber.getName(), strangerPhoneNumber.getAvatar(), "", -1);
            } else {
                StrangerInfo strangerInfo = app.getContactBusiness().getStrangerInfo(member.getMsisdn());
                NavigationHelper.navigateToNonContactDetail(activity, strangerInfo);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_approval_member;
    }

    @Override
    public TabLayout getTabLayout() {
        return null;
    }

    @Override
    public int getSelectedTextColor() {
        return 0;
    }

    /**
     * Back goes through the host activity's onBackPressed rather than closing the fragment
     * directly, so the host's own back handling applies.
     */
    @Override
    public void setupContent() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPendingMembers();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * The null check covers the callback arriving when the view has no refresh layout bound.
     */
    protected void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    /**
     * Fetches the pending list for groupId. On success the list is replaced and the empty layout
     * is shown only when no members came back. On failure the empty layout is shown but the
     * existing rows stay. Stopping the refresh spinner is left to onCompleted.
     */
    public void loadPendingMembers() {
        memberApi.getPendingMembers(groupId, new ApiCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                Logger.log(tag, "getPendingMember: " + result);
                // The current account's token is the decryption key, so a logged-in account is
                // required before the response can be parsed.
                result = SecurityHelper.decrypt(result, app.getAccountBusiness().getCurrentAccount().getToken());
                Logger.log(tag, "getPendingMember decode: " + result);
                GroupPendingInfo res = app.getGson().fromJson(result, GroupPendingInfo.class);
                // Clearing before addAll makes a refresh replace the rows instead of appending
                // duplicates.
                members.clear();
                if (res.getPendingMembers().size() > 0) {
                    if (layoutEmpty != null) layoutEmpty.setVisibility(View.GONE);
                    members.addAll(res.getPendingMembers());
                } else {
                    if (layoutEmpty != null) layoutEmpty.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                stopRefreshing();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                if (layoutEmpty != null) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // memberApi is created only here, so loadPendingMembers and updateMemberStatus depend on
        // this having run first.
        memberApi = new GroupInviteApi(app);
        // Without arguments, no adapter is attached and nothing is loaded, so the list stays
        // blank.
        if (getArguments() != null) {
            groupId = getArguments().getString("key_group_id");
            // Reuses the list if it already exists, for example when the view is created again,
            // and empties it so the new adapter starts clean.
            if (members == null) {
                members = new ArrayList<>();
            } else {
                members.clear();
            }
            adapter = new MemberAdapter(activity);
            adapter.setItems(members);
            adapter.setListener(this);
            layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            RecyclerViewHelper.setupRecyclerView(activity, recyclerView, layoutManager, adapter, true, 2);
            loadPendingMembers();
        }
    }

    /**
     * Sets the same state on every loaded member and redraws. No request is sent, so the change is
     * local only.
     */
    public void setAllMemberStatus(int status) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            adapter.getItems().get(i).setState(status);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
