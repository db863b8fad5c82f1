/*
 * Shows a group reached through an invite QR code and lets the user ask to join it.
 * onActivityCreated reads the group id and an optional GroupInfo from the arguments. It shows a
 * GroupInfo at once if one is present; otherwise it fetches details by id, decrypts them with the
 * account token and shows them, or shows an expired-link message. showGroupInfo sets the name,
 * avatar, member count, up to five avatars and a join button that is enabled only for state 0. The
 * join button sends a pending-member request, and tapping the group's header views opens a details
 * screen with the current GroupInfo.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import common.framework.base.api.http.callback.ApiCallback;
import c.f.b.log.Logger;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.group.api.GroupInviteApi;
import com.jalrolix.mocha.module.group.info.GroupInfo;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.jalrolix.mocha.module.chat.invite_qr_group.QRAddGroupActivity;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.home.fragment.BaseHomeFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JoinGroupByQRFragment extends BaseHomeFragment {
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.tv_name_group)
    AppCompatTextView tvNameGroup;
    @BindView(R.id.tv_number_group)
    AppCompatTextView tvNumberGroup;
    @BindView(R.id.tv_mess)
    AppCompatTextView tvMess;
    @BindView(R.id.tv_join_group)
    RoundTextView tvJoinGroup;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    RoundTextView tvBack;
    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;
    @BindView(R.id.layout_toolbar)
    RelativeLayout layoutToolbar;
    @BindView(R.id.rcv_member)
    RecyclerView rcvMember;
    /**
     * Comes from the arguments or, if absent there, from the details response; null until one of
     * them supplies it.
     */
    private GroupInfo groupInfo;
    private ApplicationController application;
    /**
     * getString may replace this with null; when there is no GroupInfo either, a null or empty id
     * makes onActivityCreated close the screen.
     */
    private String groupId = "";
    /**
     * Created in onActivityCreated and shared by the details fetch and the join request.
     */
    private GroupInviteApi groupService;

    public static JoinGroupByQRFragment newInstance(Bundle args) {
        JoinGroupByQRFragment fragment = new JoinGroupByQRFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a loading dialog, posts groupId to addPendingMember and reacts to the JSON reply; the
     * callback's onCompleted hides the dialog.
     */
    private void sendJoinRequest() {
        activity.showLoadingDialog(getString(R.string.loading), "");
        groupService.addPendingMember(groupId, new ApiCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                activity.hideLoadingDialog();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // A failed call only shows a toast; the button stays enabled so the user can
                // retry.
                activity.showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                Logger.debug(tag, "addPendingMember: " + result);

                JSONObject json = new JSONObject(result);
                // optInt gives 0 for a missing key, so a reply without errorCode is handled like a
                // plain sent request.
                int code = json.optInt("code");
                int errorCode = json.optInt("errorCode");

                if (code == 200) {
                    // Disabling the button and switching to the "request sent" look stops repeated
                    // requests from this screen. A failed join (errorCode 4) keeps the button.
                    if (errorCode != 4) {
                        tvJoinGroup.setEnabled(false);
                        tvJoinGroup.setTextColor(activity.getResources().getColor(R.color.v5_text));
                        tvJoinGroup.setText(getString(R.string.send_request_join_group));
                        tvJoinGroup.setBgColor(activity.getResources().getColor(R.color.v5_cancel));
                        tvTitle.setText(getString(R.string.info_group));
                    }

                    // For example, code 200 with errorCode 3 disables the button, opens the
                    // locally stored chat for this group id if one exists, and shows the
                    // request-sent toast.
                    if ((errorCode == 2) || (errorCode == 3)) {
                        ThreadMessage threadMessage = app.getMessageBusiness().findGroupThreadByServerId(groupId);
                        if (threadMessage != null) {
                            NavigationHelper.navigateToThreadDetail(activity, threadMessage);
                        }
                    }

                    if (errorCode == 4) {
                        activity.showToast(getString(R.string.fail_to_join_no_admin), Toast.LENGTH_SHORT);
                    } else {
                        activity.showToast(getString(R.string.request_sent), Toast.LENGTH_SHORT);
                    }
                } else {
                    // Any code other than 200, including a missing code read as 0, shows the
                    // generic error toast.
                    activity.showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Fills the screen from a GroupInfo that came either from the arguments or from the decrypted
     * details reply.
     */
    @SuppressLint("SetTextI18n")
    private void showGroupInfo(GroupInfo groupInfo) {
        tvNameGroup.setText(groupInfo.getSubject());
        // The avatar URL is the configured avatar domain followed directly by the group's path,
        // with no separator added.
        application.getAvatarBusiness().setGroupAvatar(ivAvatar, PreferenceHelper.getInstance(application).getAvatarDomain() + groupInfo.getAvatarPath());

        // State 0 gives an enabled join button; any other state shows the same disabled
        // request-sent look that a successful join request produces.
        if (groupInfo.getState() == 0) {
            tvJoinGroup.setEnabled(true);
            tvJoinGroup.setText(getString(R.string.join_group));
            tvJoinGroup.setTextColor(activity.getResources().getColor(R.color.white));
            tvJoinGroup.setBgColor(activity.getResources().getColor(R.color.v5_main_color));
            tvTitle.setText(getString(R.string.invite_group));
        } else {
            tvJoinGroup.setEnabled(false);
            tvJoinGroup.setTextColor(activity.getResources().getColor(R.color.v5_text));
            tvJoinGroup.setText(getString(R.string.send_request_join_group));
            tvJoinGroup.setBgColor(activity.getResources().getColor(R.color.v5_cancel));
            tvTitle.setText(getString(R.string.info_group));
        }

        // The total member count fills the placeholder, not the lengths of the owner and member
        // lists.
        String numberGroup = String.format(activity.getString(R.string.number_member_group), String.valueOf(groupInfo.getTotalMember()));

        tvNumberGroup.setText(numberGroup);
        RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, GroupMember> recyclerViewHelper;
        recyclerViewHelper = new MemberAvatarAdapter(activity);

        // show member
        ArrayList<GroupMember> memberList = new ArrayList<>();
        List<GroupMember> mTotal = new ArrayList<>();

        // Owners are added first so they lead the avatar row; either list may be null and is then
        // skipped.
        if (groupInfo.getOwner() != null)
            mTotal.addAll(groupInfo.getOwner());

        if (groupInfo.getMember() != null)
            mTotal.addAll(groupInfo.getMember());

        // Caps the row at five avatars; for example, 2 owners and 7 members give 9, and the 2
        // owners plus the first 3 members are shown.
        if (mTotal.size() > 5) {
            memberList.addAll(mTotal.subList(0, 5));
        } else {
            memberList.addAll(mTotal);
        }
        recyclerViewHelper.setItems(memberList);
        rcvMember.setAdapter(recyclerViewHelper);
    }

    /**
     * Handles the details reply, used only when no GroupInfo came in the arguments.
     */
    ApiCallback groupDetailCallback = new ApiCallback() {
        @Override
        public void onCompleted() {
            super.onCompleted();
            // Hides the dialog shown just before getGroupDetails.
            activity.hideLoadingDialog();
        }

        @Override
        public void onFailure(String errorString) {
            super.onFailure(errorString);
            // khong lay duoc nhom ===>  het ton tai, hien them nut quay lại
            tvNameGroup.setVisibility(View.GONE);
            // Same expired-link layout as the 201 reply: group info and join button hidden, only
            // the back button left.
            tvNumberGroup.setVisibility(View.GONE);
            tvMess.setText(getString(R.string.link_is_expired));
            tvJoinGroup.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);

        }

        @Override
        public void onSuccess(String result) throws Exception {
            Logger.debug(tag, "getGroupDetail: " + result);

            JSONObject job = new JSONObject(result);
            // A missing code becomes "-1", so neither branch below runs and the screen keeps its
            // initial layout.
            String code = job.optInt("code", -1) + "";

            if (code.equals(200 + "")) {
                // The body is decrypted with the current account's token before parsing, so a
                // current account must exist here.
                String groupInfoEnscrypt = SecurityHelper.decryptResponse(result, app.getAccountBusiness().getCurrentAccount().getToken());
                Logger.debug(tag, "getGroupDetail decode: " + groupInfoEnscrypt);

                GroupInfo groupInfo = application.getGson().fromJson(groupInfoEnscrypt, GroupInfo.class);
                // Stored in the field so the header click handler passes this group on to the
                // details screen.
                JoinGroupByQRFragment.this.groupInfo = groupInfo;
                showGroupInfo(JoinGroupByQRFragment.this.groupInfo);

            } else if (code.equals(201 + "")) {
                // link het han
                tvNameGroup.setVisibility(View.GONE);
                // Expired-link layout, identical to the one set in onFailure.
                tvNumberGroup.setVisibility(View.GONE);
                tvMess.setText(getString(R.string.link_is_expired));
                tvJoinGroup.setVisibility(View.GONE);
                tvBack.setVisibility(View.VISIBLE);

            }
        }
    };

    /**
     * Wires the buttons; the toolbar back icon and the back button both leave through the
     * activity's back handling.
     */
    @Override
    public void setupContent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        tvJoinGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a new request; only a reply with code 200 and an errorCode other
                // than 4 disables the button.
                sendJoinRequest();
            }
        });

        tvBack.setOnClickListener(view -> activity.onBackPressed());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get info group
        application = ApplicationController.getInstance();
        groupService = new GroupInviteApi(application);

        if (getArguments() != null) {
            groupId = getArguments().getString("key_group_id");
            // When this GroupInfo is present, no details call is made and groupId is used only by
            // the join request.
            groupInfo = (GroupInfo) getArguments().getSerializable("key_info_group");
        }

        if (groupInfo != null) {
            showGroupInfo(groupInfo);
        } else {
            if (!TextUtils.isEmpty(groupId)) {
                // The dialog is hidden by groupDetailCallback's onCompleted.
                activity.showLoadingDialog(getString(R.string.loading), "");
                groupService.getGroupDetails(groupId, groupDetailCallback);
            } else {
                ToastUtils.showToast(activity, getString(R.string.e500_internal_server_error));// khong lay dc group id
                // With neither a group nor an id there is nothing to show, so the host activity
                // closes after the toast.
                activity.finish();
            }
        }
    }

    @Override
    public int getSelectedTextColor() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_join_group_by_qr;
    }
    @Override
    public TabLayout getTabLayout() {
        // Returns null; this screen has no tabs.
        return null;
    }
    /**
     * All four views open QRAddGroupActivity with TYPE 4 and the GroupInfo put under
     * "key_info_group" in the DATA bundle; groupInfo is still null if the details reply has not
     * arrived.
     */
    @OnClick({R.id.iv_avatar, R.id.tv_number_group, R.id.rcv_member, R.id.tv_name_group})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_number_group:
            case R.id.rcv_member:
            case R.id.tv_name_group:
                Bundle dataDetail = new Bundle();
                dataDetail.putSerializable("key_info_group", groupInfo);

                Intent qrAddGroupIntent = new Intent(activity, QRAddGroupActivity.class);
                qrAddGroupIntent.putExtra("TYPE", 4);
                qrAddGroupIntent.putExtra("DATA", dataDetail);
                startActivity(qrAddGroupIntent);
                break;
        }
    }
}
