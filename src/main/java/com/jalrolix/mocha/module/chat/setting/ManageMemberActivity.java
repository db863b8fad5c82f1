/*
 * Screen for managing a group chat's members, with tabs for all members, administrators and, when
 * approval is on, pending join requests. onCreate reads the thread and starting tab from the
 * intent, builds the first two tabs, and for admins asks the server for the approval state, which
 * may add the third tab. The info menu toggles approval mode or accepts or declines all pending
 * requests through GroupInviteApi; approvalEnabled and hasPendingRequests are shared between these
 * callbacks, the menu and updateApprovalTab.
 */
package com.jalrolix.mocha.module.chat.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.chat.ViewItemListener;
import c.f.b.log.MoreOptionsDialogs;
import common.framework.base.api.http.callback.ApiCallback;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.chat.invite_qr_group.approval.ApproveMemberGroupFragment;
import com.jalrolix.mocha.module.chat.setting.member.ChildMembersFragment;
import com.jalrolix.mocha.module.chat.setting.member.SearchMembersFragment;
import com.jalrolix.mocha.module.group.api.GroupInviteApi;
import com.jalrolix.mocha.module.group.info.GroupPendingInfo;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.jalrolix.mocha.ui.dialog.ClickCallback;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;

public class ManageMemberActivity extends BaseSlidingFragmentActivity {
    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;
    @BindView(R.id.txt_title)
    AppCompatTextView txtTitle;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    Unbinder unbinder;
    @BindView(R.id.layout_root)
    LinearLayout layoutRoot;
    @BindView(R.id.iv_search)
    AppCompatImageView ivSearch;
    @BindView(R.id.iv_info)
    AppCompatImageView ivInfo;

    private ThreadMessage thread;


    /**
     * Index of the tab to open: 0 all members, 1 administrators, 2 pending requests; 2 can only
     * take effect once loadApprovalState has added that tab.
     */
    private int membersListType = 0;
    private int threadId;

    private TabPagerAdapter pagerAdapter;
    /**
     * True only after the server reported a non-empty pending list; it gates the accept-all and
     * decline-all items in the menu.
     */
    private boolean hasPendingRequests;
    private boolean approvalEnabled;
    private GroupInviteApi approvalPresenter;
    private ApplicationController app;

    /**
     * Fetches pending join requests for the thread's server id and records whether approval is on
     * and whether anyone is waiting.
     */
    private void loadApprovalState() {
        approvalPresenter.getPendingMembers(thread.getServerId(), new ApiCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onFailure(String exception) {
                super.onFailure(exception);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                // The body is decrypted with the current account's token before it is parsed as
                // JSON into GroupPendingInfo.
                response = SecurityHelper.decrypt(response, app.getAccountBusiness().getCurrentAccount().getToken());
                GroupPendingInfo groupGuestBookList = app.getGson().fromJson(response, GroupPendingInfo.class);
                approvalEnabled = groupGuestBookList.getEnableApprovals();
                // A missing pending list counts the same as an empty one.
                if (groupGuestBookList.getPendingMembers() == null) {
                    hasPendingRequests = false;
                } else {
                    hasPendingRequests = !groupGuestBookList.getPendingMembers().isEmpty();
                }
                // onDestroy's unbind sets viewPager to null, so a reply arriving after the screen
                // is gone updates the flags but touches no views.
                if (viewPager == null) {
                    return;
                }
                updateApprovalTab();

                // Selecting again after the tab update lets a start index of 2 land on the
                // approval tab that may have just been added.
                viewPager.setCurrentItem(membersListType);
            }
        });
    }

    /**
     * Builds the two fixed tabs, both ChildMembersFragment for this thread: false lists all
     * members, true lists administrators.
     */
    private void setupViewPager() {

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ChildMembersFragment.newInstance(false, threadId), getString(R.string.sex_all));
        pagerAdapter.addFragment(ChildMembersFragment.newInstance(true, threadId), getString(R.string.administrators));
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // A limit of 2 keeps two pages on each side alive, so with at most three tabs no page
            // is destroyed while swiping.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setCurrentItem(membersListType);
            if (tabLayout != null)
                tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Sends an approval decision (1 accept, 0 decline, as the menu uses them) for the given
     * member's msisdn; the menu passes a member named "all" to act on every pending request at
     * once.
     */
    private void updateApprovalStatus(GroupMember groupMember, int status) {
        approvalPresenter.setAction(thread.getServerId(), groupMember.getMsisdn(), status, new ApiCallback() {
            @Override
            public void onFailure(String exception) {
                super.onFailure(exception);
                showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String body) throws Exception {
                JSONObject object = new JSONObject(body);
                int code = object.optInt("code");
                int added = object.optInt("errorCode");

                // errorCode 0 or 2 means the server applied the action.
                if (added == 0 || added == 2) {
                    // The approval fragment sits at index 2 only when the third tab exists;
                    // otherwise there is nothing to refresh.
                    if (pagerAdapter.getCount() > 2) {
                        ApproveMemberGroupFragment fragment = (ApproveMemberGroupFragment) pagerAdapter.getItem(2);
                        fragment.setAllMemberStatus(status);
                    }

                    // errorCode 2 shows the added-to-group toast and leaves hasPendingRequests as
                    // it was; errorCode 0 shows the accept or decline message and clears it, which
                    // hides the bulk actions the next time the menu opens.
                    if (added == 2) {
                        showToast(getString(R.string.add_member_group_success), Toast.LENGTH_SHORT);
                    } else {
                        if (status == 0) { // decline
                            showMessage(getString(R.string.you_decline_all));
                        } else { // accept
                            showMessage(getString(R.string.you_accepted_all));
                        }
                        hasPendingRequests = false;
                    }
                } else {
                    showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * Sends the current approvalEnabled value to the server as 1 or 0; callers set the flag and
     * update the tab themselves, so this only reports problems.
     */
    private void changeApprovalMode() {
        approvalPresenter.setApprovals(thread.getServerId(), approvalEnabled ? 1 : 0, new ApiCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onFailure(String exception) {
                super.onFailure(exception);
                showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String body) throws Exception {
                JSONObject jsonObject = new JSONObject(body);
                int code = jsonObject.optInt("code");
                String desc = jsonObject.optString("result");

                if (code == 200) {
                    // success, nothing to show
                } else if (code == 500) {
                    // On code 500 the server's own "result" text is shown; any code other than 200
                    // or 500 gets the generic error.
                    showToast(desc, Toast.LENGTH_SHORT);
                } else {
                    showToast(getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * Makes the tab set match approvalEnabled: adds the approval tab as the third page when on,
     * removes index 2 when off. The count checks make repeat calls harmless, e.g. turning approval
     * on twice still leaves three tabs.
     */
    private void updateApprovalTab() {
        if (approvalEnabled) {
            if (pagerAdapter.getCount() <= 2) {
                Bundle args = new Bundle();
                // The approval fragment reads the group's server id from its arguments under
                // "key_group_id".
                args.putString("key_group_id", thread.getServerId());
                pagerAdapter.addFragment(ApproveMemberGroupFragment.newInstance(args), getString(R.string.browse_member));
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            if (pagerAdapter.getCount() > 2) {
                pagerAdapter.removeFragment(2);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_info, R.id.iv_search})
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_search:
                executeAddFragmentTransaction(SearchMembersFragment.newInstance(threadId), android.R.id.content, true, true);
                break;
            case R.id.iv_info:
                // The third argument is true only when the approval tab is showing and requests
                // are pending, which decides whether bulk accept and decline are offered.
                MoreOptionsDialogs.showApprovalMenu(this, approvalEnabled, viewPager.getCurrentItem() == 2 && hasPendingRequests == true, new ViewItemListener() {
                    @Override
                    public void onItemViewClicked(View view, Object entity, int menuId) {
                        switch (menuId) {
                            case 699: // turn approval on
                                // The flag is set first so both the server call and the tab update
                                // see the new value; menu ids other than the four handled here do
                                // nothing.
                                approvalEnabled = true;
                                changeApprovalMode();
                                updateApprovalTab();
                                break;
                            case 698: // turn approval off after confirmation
                                ConfirmDialog dialog = new ConfirmDialog(ManageMemberActivity.this, true);
                                dialog.setLabel(getString(R.string.turn_off_member_approval));
                                dialog.setMessage(getString(R.string.content_all_person_waiting_to_member_group));
                                dialog.setNegativeLabel(getString(R.string.btn_cancel));
                                dialog.setPositiveLabel(getString(R.string.off));
                                dialog.setNegativeListener(new ClickCallback() {
                                    @Override
                                    public void onClick(Object object) {

                                    }
                                });
                                dialog.setPositiveListener(new DialogCallback<Object>() {
                                    @Override
                                    public void onConfirm(Object object) {
                                        // Turning approval off is applied only after confirmation,
                                        // and the tab is removed before the server request is
                                        // sent.
                                        approvalEnabled = false;
                                        updateApprovalTab();
                                        changeApprovalMode();
                                    }
                                });
                                dialog.show();
                                break;
                            case 700: // accept all
                                updateApprovalStatus(new GroupMember("all"), 1);
                                break;
                            case 701: // decline all
                                updateApprovalStatus(new GroupMember("all"), 0);
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_group_chat_member);
        ButterKnife.bind(this);
        unbinder = ButterKnife.bind(this);

        // Missing extras default to 0, which opens the all-members tab and looks up thread id 0.
        membersListType = getIntent().getIntExtra("type_members_list", 0);
        threadId = getIntent().getIntExtra("thread_id", 0);
        thread = ApplicationController.getInstance().getMessageBusiness().findThreadByThreadId(threadId);

        setupViewPager();

        app = ApplicationController.getInstance();
        // app and approvalPresenter must be set before loadApprovalState runs, since it uses both;
        // setupViewPager above does not need them.
        approvalPresenter = new GroupInviteApi(app);


        // Only admins load the approval state, so for other members the approval tab is never
        // added; admins of private threads still load it but get no info icon.
        if (thread.isAdmin()) {
            if (!thread.isPrivateThread()) {
                ivInfo.setVisibility(View.VISIBLE);
            } else {
                ivInfo.setVisibility(View.GONE);
            }

            loadApprovalState();
        } else {
            ivInfo.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and click listeners, leaving viewPager null for any late server
        // reply.
        unbinder.unbind();
    }
}
