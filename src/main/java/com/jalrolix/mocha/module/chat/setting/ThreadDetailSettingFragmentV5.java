/*
 * Shows the settings screen for one chat thread inside the hosting chat activity, deciding which
 * rows and header actions appear from the thread's type, block state, notification state,
 * end-to-end encryption support and the user's group role. The thread id comes in as a fragment
 * argument, readArguments loads the ThreadMessage, and refreshThreadInfo reloads it on resume, on
 * data-ready callbacks and on event-bus events before handing off to one layout method per thread
 * type. Taps go through onClick, and confirm dialogs and context menus come back through
 * onItemViewClicked as integer action codes. Network and database work runs in private AsyncTask
 * subclasses that report to the activity and the navigator callback.
 */
package com.jalrolix.mocha.module.chat.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.chat.CompleteListener;
import app.chat.DataLoadListener;
import app.chat.TextListener;
import common.framework.base.event.ThreadDetailSettingEvent;
import app.chat.ThreadMessageListener;
import app.chat.ViewConfig;
import app.chat.ViewItemListener;

import com.bumptech.glide.load.engine.GlideException;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.SearchMessageActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.activity.WarehouseActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.business.BlockContactBusiness;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.BlockNumber;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.message.ThreadListFragmentRecycleView;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.GroupAvatarGenerator;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.helper.invite.GroupAction;
import com.jalrolix.mocha.module.chat.invite_qr_group.QRAddGroupActivity;
import com.jalrolix.mocha.module.chat.setting.admin_permission.AdminPermissionActivity;
import com.jalrolix.mocha.module.chat.setting.rename.RenameGroupTask;
import com.jalrolix.mocha.module.image.model.ImageList;
import com.jalrolix.mocha.module.search.helper.ContactSearchManager;
import com.jalrolix.mocha.module.newdetails.SlideImage.SlideImageActivity;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import com.jalrolix.mocha.network.file.FileUploadListener;
import com.jalrolix.mocha.network.file.UploadRequest;
import com.jalrolix.mocha.ui.dialog.ClickCallback;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import app.chat.DismissListener;
import com.jalrolix.mocha.ui.dialog.EditNoteDialog;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.jalrolix.mocha.v5.home.base.DialogCallbackDefaults;
import com.vtg.app.mynatcom.R;

import common.framework.base.api.client.ApiManager;
import common.framework.base.api.http.callback.ApiCallback;
import app.core.base.data.constant.MessageConstants;
import common.core.base.model.thread.ThreadItem;
import core.common.base.network.response.ChatOperationResult;
import c.f.b.log.Logger;
import c.f.b.log.MoreOptionsDialogs;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.w.MessagePacket.SubType;
import org.json.JSONObject;

/**
 * Implements several listener interfaces so that one instance can be handed to ListenerManager,
 * the message business, dialogs and the chat activity. Those callbacks, together with view clicks
 * and EventBus events, drive every refresh of the screen.
 */
public class ThreadDetailSettingFragmentV5 extends Fragment implements
        DataLoadListener, ThreadMessageListener, CompleteListener, ViewItemListener, TextListener, View.OnClickListener {

    /**
     * Registering the root as a click target makes it consume taps. onClick has no case for its
     * id, so those taps end in the default branch.
     */
    @BindView(R.id.layout_root)
    RelativeLayout layoutRoot;
    @BindView(R.id.tv_ware_house)
    AppCompatTextView tvWareHouse;
    /**
     * This switch is changed from two places: its own click, and the layout_security row, which
     * flips it in code. GroupPrivacyTask sets it back when the server rejects the change.
     */
    @BindView(R.id.button_switch_security)
    ToggleButton buttonSwitchSecurity;
    @BindView(R.id.layout_info)
    ConstraintLayout mLayoutInfo;
    @BindView(R.id.layout_change_avatar)
    ConstraintLayout mLayoutChangeAvatar;
    @BindView(R.id.tv_change_avatar)
    AppCompatTextView tvChangeAvatar;
    @BindView(R.id.iv_change_avatar)
    AppCompatImageView icChangeAvatar;
    @BindView(R.id.layout_list_member)
    ConstraintLayout mLayoutListMember;
    @BindView(R.id.layout_change_background)
    ConstraintLayout mLayoutChangeBackground;
    @BindView(R.id.layout_ware_house)
    ConstraintLayout mLayoutWareHouse;
    /**
     * Mirrors threadMessage.isEncryptThread() in the solo layout. It is also set from
     * ThreadDetailSettingEvent and by setEncryptEnabled, which puts it back to the opposite of the
     * request when there is no connection.
     */
    @BindView(R.id.button_switch_encryption_e2e)
    ToggleButton buttonSwitchEncryptionE2e;
    @BindView(R.id.iv_back)
    AppCompatImageView mIvBack;
    @BindView(R.id.layout_avatar)
    FrameLayout mLayoutAvatar;
    @BindView(R.id.iv_avatar_friend)
    RoundedImageView mIvAvatarFriend;
    @BindView(R.id.tv_avatar_friend)
    AppCompatTextView mTvAvatarFriend;
    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;
    @BindView(R.id.layout_edit_name)
    ConstraintLayout mLayoutEditName;

    /**
     * The icon and text of the notification header change together, and only in updateNotifyState.
     */
    @BindView(R.id.iv_header_notification)
    AppCompatImageView ivHeaderNotification;
    /**
     * The icon and text of the hide header change together, and only in updateHiddenState.
     */
    @BindView(R.id.iv_header_hiden)
    AppCompatImageView ivHeaderHide;

    @BindView(R.id.tv_header_notification)
    AppCompatTextView tvHeaderNotification;
    @BindView(R.id.tv_header_hiden)
    AppCompatTextView tvHeaderHide;
    @BindView(R.id.layout_second)
    ConstraintLayout mLayoutSecond;
    @BindView(R.id.layout_security)
    ConstraintLayout mLayoutSecurity;
    @BindView(R.id.layout_encryption_e2e)
    ConstraintLayout mLayoutEncryptionE2e;
    @BindView(R.id.layout_third)
    ConstraintLayout mLayoutThird;
    @BindView(R.id.layout_disband_group)
    ConstraintLayout mLayoutDisbandGroup;
    @BindView(R.id.layout_leave_group)
    ConstraintLayout mLayoutLeaveGroup;
    @BindView(R.id.layout_delete)
    ConstraintLayout mLayoutDeleteMessage;
    @BindView(R.id.layout_block)
    ConstraintLayout mLayoutBlock;
    /**
     * Two-slot composite avatar. updateGroupThreadLayout shows it in place of mIvAvatarFriend when
     * a group has no avatar of its own and more than two members.
     */
    @BindView(R.id.layout_avatar_group)
    ConstraintLayout mLayoutAvatarGroup;
    @BindView(R.id.iv_avatar_group_1)
    RoundedImageView mIvAvatarGroup1;
    @BindView(R.id.iv_avatar_group_2)
    RoundedImageView mIvAvatarGroup2;
    /**
     * Shows the "+N" count of members beyond the two drawn in the composite avatar.
     */
    @BindView(R.id.tv_avatar_number)
    RoundTextView mTvAvatarNumber;
    @BindView(R.id.layout_invite_qr_group)
    ConstraintLayout mLayoutInviteQRGroup;
    @BindView(R.id.layout_admin_permission)
    ConstraintLayout mLayoutAdminPermission;
    @BindView(R.id.layout_header_add_member)
    LinearLayout mLayoutHeaderAddMember;
    @BindView(R.id.layout_header_search)
    LinearLayout mLayoutHeaderSearch;
    @BindView(R.id.layout_header_off_noti)
    LinearLayout mLayoutHeaderOffNoti;
    @BindView(R.id.layout_header_add_member_group)
    LinearLayout mLayoutHeaderAddMemberToGroup;
    @BindView(R.id.layout_header_off_hiden)
    LinearLayout mLayoutHeaderOffHide;
    /**
     * Normally the member-count label. The type 5 branch of refreshThreadInfo reuses it as the
     * label of a message-search row.
     */
    @BindView(R.id.tv_list_member)
    AppCompatTextView tvListMember;
    @BindView(R.id.iv_list_member)
    AppCompatImageView ivListMember;
    /**
     * The block row label, either block or unblock, chosen from blockState in
     * updateSoloThreadLayout.
     */
    @BindView(R.id.tv_block)
    AppCompatTextView tvBlock;
    // layout report
    @BindView(R.id.layout_report_user)
    View layoutReportUser;
    @BindView(R.id.lineChangeAvatar)
    View lineChangeAvatar;
    /**
     * Assigned in readArguments. The inner task classes call it in their field initializers, so
     * every task must be constructed after readArguments has run.
     */
    private Resources resources;
    private ApplicationController app;
    /**
     * Comes from app.getSettingBusiness(). It answers isBlockNumber for the block row and holds
     * the local block list that requestBlockChange edits once the server accepts a change.
     */
    private BlockContactBusiness blockBusiness;
    /**
     * Re-fetched on every refreshThreadInfo call. openContactProfile and onClick use it to look up
     * contacts and stranger info.
     */
    private ContactBusiness2 contactBusiness;
    /**
     * Read through getBlockState for the solo number. A value of 1 hides the block row, 0 and -1
     * give the unblock label, and any other value gives the block label.
     */
    private int blockState;
    /**
     * Assigned in refreshThreadInfo. onPause and the tasks call it directly, so a refresh must
     * have run before them; readArguments always performs one.
     */
    private MessageBusiness messageBusiness;

    /**
     * The host activity cast to ChatActivity in onCreateView. The fragment only works under that
     * activity, and almost every method calls into it.
     */
    private ChatActivity chatActivity;

    /**
     * Replaced by each refreshThreadInfo call. It becomes null when getThreadById finds nothing,
     * and the views then keep whatever the previous layout set.
     */
    private ThreadMessage threadMessage;
    private int threadId;
    /**
     * Set to this in onResume and cleared in onPause and onDestroyView. DialogHelper confirms take
     * it as their result listener, so a confirm opened while paused gets null and its choice
     * reaches no one.
     */
    private ViewItemListener dialogListener;
    /**
     * Created in onResume on the main thread and set to null in onPause. onComplete2 and onRetry2
     * return early while it is null, so they post refreshes only while the fragment is resumed.
     */
    private Handler handler;
    Unbinder binder;
    /**
     * Set in onResume. refreshIfResumed checks it so that outside callers refresh only after the
     * first resume.
     */
    private boolean isResumed = false;

    /**
     * The host activity cast to ThreadDetailSettingCallback. Profile, invite, contact and reload
     * navigation all go through it.
     */
    private ThreadDetailSettingCallback navigator;

    /**
     * Stores the thread id under the key "id", which is the same key readArguments reads and
     * onSaveInstanceState writes.
     */
    public static ThreadDetailSettingFragmentV5 newInstance(int id) {
        Bundle args = new Bundle();
        ThreadDetailSettingFragmentV5 fragment = new ThreadDetailSettingFragmentV5();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.header_detail_setting_v5, container, false);
        // Binds the annotated view fields. binder is kept so that onDestroyView can release them.
        binder = ButterKnife.bind(this, view);
        // Balanced by the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so the two calls must stay paired across view recreation.
        EventBus.getDefault().register(this);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // ChatActivity.
        chatActivity = (ChatActivity) getActivity();
        app = ApplicationController.getInstance();
        blockBusiness = app.getSettingBusiness();
        // Casts the same activity to the callback interface. On failure it logs and rethrows, so a
        // wrong host fails when the view is created and not at the first navigation call.
        try {
            navigator = (ThreadDetailSettingCallback) chatActivity;
        } catch (ClassCastException e) {
            Logger.error("ThreadDetailSettingFragmentV5", "ClassCastException", e);
            throw new ClassCastException(chatActivity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        chatActivity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        chatActivity.setMediaListener(this);
        // The toolbar is hidden while this screen shows. The iv_back branch of onClick makes it
        // visible again before popping the back stack.
        if (chatActivity.getToolBar() != null) {
            chatActivity.getToolBar().setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared and the bus unregistered before unbinding, so no dialog result
        // or event touches view fields after ButterKnife has set them to null.
        super.onDestroyView();
        dialogListener = null;
        EventBus.getDefault().unregister(this);
        binder.unbind();
    }

    /**
     * Runs on the main thread. Action 2 marks the thread hidden, saves it and shows a toast with
     * the thread name. Action 0 hides and saves without a toast. Any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideThreadChatEvent(ThreadListFragmentRecycleView.HideThreadChatEvent event) {
        if (event == null) {
            return;
        }
        if (event.getAction() == 2) {
            if (threadMessage != null) {
                threadMessage.setHiddenThread(1);
                app.getMessageBusiness().updateThreadMessage(threadMessage);
                chatActivity.showToast(String.format(chatActivity.getString(R.string.hide_thread_success), threadMessage.getThreadName()));
            }
        } else {
            if (event.getAction() == 0) {
                threadMessage.setHiddenThread(1);
                app.getMessageBusiness().updateThreadMessage(threadMessage);
            }
        }
    }

    /**
     * Handles sticky setting events on the main thread. For this thread only, an enable_e2e
     * message sets the switch from getStateEnableE2E() == 1, and a text message carrying a pre-key
     * turns the switch on if the thread is not yet encrypted. The thread object itself is not
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadDetailSettingEvent(ThreadDetailSettingEvent event) {
        if (event != null) {
            if (event.getThreadId() == threadId) {
                if (event.getMessage().getMessageType() == MessageConstants.MessageType.enable_e2e) {
                    buttonSwitchEncryptionE2e.setChecked(event.getMessage().getStateEnableE2E() == 1);
                } else if (event.getMessage().getMessageType() == MessageConstants.MessageType.text
                        && !TextUtils.isEmpty(event.getMessage().getPreKeyTmp()) && !threadMessage.isEncryptThread()) {
                    buttonSwitchEncryptionE2e.setChecked(true);
                }
            }
            Logger.debug("Mira", "ThreadDetailSettingEvent " + toString());
            // Event types 2, 3 and 4 all reload the thread and rebuild the layout, whatever thread
            // id the event carries.
            if (event.getType() == 1) {
                if (event.getThreadId() == threadId
                        && event.getMessage().getMessageType() != MessageConstants.MessageType.enable_e2e
                        && event.getMessage().getMessageType() == MessageConstants.MessageType.text
                        && !TextUtils.isEmpty(event.getMessage().getPreKeyTmp())) {
                    threadMessage.isEncryptThread();
                }
            } else if (event.getType() == 2) {
                refreshThreadInfo();
            } else if (event.getType() == 3) {
                refreshThreadInfo();
            } else if (event.getType() == 4) {
                refreshThreadInfo();
            }
            // Removes the sticky copy whatever the thread or type, so the event is not delivered
            // again to the next registration.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Builds the one-to-one layout. It shows search, notification and hide headers, the warehouse,
     * background and delete rows, and the block row depending on blockState. The title and avatar
     * come from the saved contact, and the E2E row appears only if both sides qualify. Without a
     * contact, the name and avatar come from stranger data or from the raw number.
     */
    private void updateSoloThreadLayout() {
        mLayoutHeaderSearch.setVisibility(View.VISIBLE);
        mLayoutHeaderAddMember.setVisibility(View.GONE);
        mLayoutHeaderOffNoti.setVisibility(View.VISIBLE);
        mLayoutHeaderOffHide.setVisibility(View.VISIBLE);
        // Re-read here, not only in refreshThreadInfo, because requestBlockChange calls this
        // method directly after a block change and needs the new state.
        blockState = app.getSettingBusiness().getBlockState(threadMessage.getSoloNumber());
        mLayoutWareHouse.setVisibility(View.VISIBLE);
        mLayoutChangeAvatar.setVisibility(View.GONE);
        mLayoutEditName.setVisibility(View.GONE);
        mLayoutChangeBackground.setVisibility(View.VISIBLE);
        mLayoutSecond.setVisibility(View.GONE);
        mLayoutSecurity.setVisibility(View.GONE);
        mLayoutInviteQRGroup.setVisibility(View.GONE);
        if (threadMessage != null && threadMessage.isStranger()) {
            mLayoutDeleteMessage.setVisibility(View.GONE);
        } else {
            mLayoutDeleteMessage.setVisibility(View.VISIBLE);
        }
        // This setting is only a default. The blockState check just below decides the final
        // visibility of the block row.
        mLayoutBlock.setVisibility(View.VISIBLE);
        mLayoutDisbandGroup.setVisibility(View.GONE);
        mLayoutLeaveGroup.setVisibility(View.GONE);
        mLayoutAdminPermission.setVisibility(View.GONE);
        //tv_block
        if (blockState == 1) {
            mLayoutBlock.setVisibility(View.GONE);
        } else {
            mLayoutBlock.setVisibility(View.VISIBLE);
        }

        // For example, blockState 2 shows the block label, while 0 or -1 shows the unblock label.
        if (blockState != 0 && blockState != -1) {
            tvBlock.setText(chatActivity.getString(R.string.block_person));
        } else {
            tvBlock.setText(chatActivity.getString(R.string.title_mess_setting_unblock));
        }
        app.getMessageBusiness().getCountAllWareHouse(threadId);
        tvWareHouse.setText(chatActivity.getString(R.string.title_mess_setting_warehouse));

        // Notifications count as on unless the solo number is in the app's no-notify list, and the
        // header shows the matching toggle.
        boolean valueChecked = !AppSettingsManager.getInstance(chatActivity).isInNoNotifList(threadMessage.getSoloNumber());
        updateNotifyState(valueChecked);
        // ẩn hội thoại
        boolean isSoloHiddenState = threadMessage.getHiddenThread() == 1;
        updateHiddenState(isSoloHiddenState);
        // kích thước của ảnh đại diện
        int avatarSize = (int) resources.getDimension(R.dimen.dimen80dp);

        //  encryption_e2e
        String myNumber = app.getAccountBusiness().getCurrentAccount().getPreKey();
        Contact mContact = app.getContactBusiness().getContactFromNumber(threadMessage.getSoloNumber());
        if (mContact != null) {
            // The E2E row needs four things: E2E enabled on the account, a contact who is a Reeng
            // user, non-empty pre-keys on both sides, and isSupportE2E(). Failing any one of them
            // hides the row.
            if (app.getAccountBusiness().isEnableE2E() && mContact.isReeng()) {
                if (!TextUtils.isEmpty(myNumber) && !TextUtils.isEmpty(mContact.getPreKey()) && mContact.isSupportE2E()) {
                    mLayoutEncryptionE2e.setVisibility(View.VISIBLE);
                    buttonSwitchEncryptionE2e.setChecked(threadMessage.isEncryptThread());
                } else {
                    mLayoutEncryptionE2e.setVisibility(View.GONE);
                }
            } else {
                mLayoutEncryptionE2e.setVisibility(View.GONE);
            }
            mTvTitle.setText(mContact.getName());
            app.getAvatarManager().setContactAvatarView(mIvAvatarFriend,
                    mTvAvatarFriend, mContact, avatarSize);
            // Adding this person to a group is offered only when the contact is a Reeng user.
            if (mContact.isReeng()) {
                mLayoutHeaderAddMemberToGroup.setVisibility(View.VISIBLE);
            } else {
                mLayoutHeaderAddMemberToGroup.setVisibility(View.GONE);
            }
        } else {
            // Without a saved contact, the display name is picked in this order: the stranger
            // phone record's name, the stranger info name, or the raw solo number. The thread name
            // is used as a last fallback.
            StrangerInfo strangerInfo = app.getContactBusiness().getStrangerInfo(threadMessage.getSoloNumber());
            String strangerName = null;
            // For stranger threads, a stored StrangerPhoneNumber supplies both name and avatar.
            // Without one, the number itself is shown with the unknown-number avatar.
            if (threadMessage.isStranger()) {
                StrangerPhoneNumber strangerPhoneNumber = threadMessage.getStrangerPhoneNumber();
                if (strangerPhoneNumber != null) {
                    strangerName = strangerPhoneNumber.getName();
                    app.getAvatarManager().setStrangerAvatar(mIvAvatarFriend, mTvAvatarFriend,
                            strangerPhoneNumber, threadMessage.getSoloNumber(), strangerName, null, avatarSize);
                } else {
                    strangerName = threadMessage.getSoloNumber();
                    app.getAvatarManager().setUnknownNumberAvatar(mIvAvatarFriend, mTvAvatarFriend,
                            threadMessage.getSoloNumber(), avatarSize);
                }
                mLayoutHeaderAddMemberToGroup.setVisibility(View.GONE);
            } else {
                if (strangerInfo != null) {
                    strangerName = strangerInfo.getName();
                    strangerInfo.getState();
                    if (strangerInfo.isReeng()) {
                        mLayoutHeaderAddMemberToGroup.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutHeaderAddMemberToGroup.setVisibility(View.GONE);
                    }
                } else {//co the la so dien thoai chua luu trong danh ba
                    strangerName = threadMessage.getSoloNumber();
                    mLayoutHeaderAddMemberToGroup.setVisibility(View.GONE);
                }
                app.getAvatarManager().setUnknownNumberAvatar(mIvAvatarFriend,
                        mTvAvatarFriend, threadMessage.getSoloNumber(), avatarSize);
            }
            // getName() on either stranger record can return null, and in that case the thread
            // name is used as the title.
            if (strangerName == null) {
                strangerName = threadMessage.getThreadName();
            }
            mTvTitle.setText(strangerName);
        }
    }

    /**
     * Used for thread type 3. Only the notification header stays visible; every settings row is
     * hidden. The title and group avatar URL come from the thread. The notification header text is
     * not updated here.
     */
    private void updateRoomThreadLayout() {
        mLayoutHeaderAddMemberToGroup.setVisibility(View.GONE);
        mLayoutHeaderAddMember.setVisibility(View.GONE);
        mLayoutHeaderSearch.setVisibility(View.GONE);
        mLayoutHeaderOffHide.setVisibility(View.GONE);
        mLayoutHeaderOffNoti.setVisibility(View.VISIBLE);
        mLayoutWareHouse.setVisibility(View.GONE);
        mLayoutChangeAvatar.setVisibility(View.GONE);
        mLayoutEditName.setVisibility(View.GONE);
        mLayoutChangeBackground.setVisibility(View.GONE);
        mLayoutSecond.setVisibility(View.GONE);
        mLayoutSecurity.setVisibility(View.GONE);
        mLayoutDeleteMessage.setVisibility(View.GONE);
        mLayoutBlock.setVisibility(View.GONE);
        mLayoutDisbandGroup.setVisibility(View.GONE);
        mLayoutLeaveGroup.setVisibility(View.GONE);
        mLayoutEncryptionE2e.setVisibility(View.GONE);
        mLayoutInviteQRGroup.setVisibility(View.GONE);
        mLayoutAdminPermission.setVisibility(View.GONE);
        if (threadMessage != null) {
            mTvTitle.setText(threadMessage.getThreadName());
            AvatarManager avatarBusiness = app.getAvatarManager();
            avatarBusiness.setGroupAvatarUrl(mIvAvatarFriend, threadMessage, threadMessage.getGroupAvatar());
        }
    }

    /**
     * Used for thread type 4. It matches the type 3 layout, except that the add-to-group header
     * and the change-background row stay visible.
     */
    private void updateBroadcastThreadLayout() {
        mLayoutHeaderAddMemberToGroup.setVisibility(View.VISIBLE);
        mLayoutHeaderAddMember.setVisibility(View.GONE);
        mLayoutHeaderSearch.setVisibility(View.GONE);
        mLayoutHeaderOffHide.setVisibility(View.GONE);
        mLayoutHeaderOffNoti.setVisibility(View.VISIBLE);
        mLayoutWareHouse.setVisibility(View.GONE);
        mLayoutChangeAvatar.setVisibility(View.GONE);
        mLayoutEditName.setVisibility(View.GONE);
        mLayoutChangeBackground.setVisibility(View.VISIBLE);
        mLayoutSecond.setVisibility(View.GONE);
        mLayoutSecurity.setVisibility(View.GONE);
        mLayoutDeleteMessage.setVisibility(View.GONE);
        mLayoutBlock.setVisibility(View.GONE);
        mLayoutDisbandGroup.setVisibility(View.GONE);
        mLayoutLeaveGroup.setVisibility(View.GONE);
        mLayoutEncryptionE2e.setVisibility(View.GONE);
        mLayoutInviteQRGroup.setVisibility(View.GONE);
        mLayoutAdminPermission.setVisibility(View.GONE);
        if (threadMessage != null) {
            mTvTitle.setText(threadMessage.getThreadName());
            AvatarManager avatarBusiness = app.getAvatarManager();
            avatarBusiness.setGroupAvatarUrl(mIvAvatarFriend, threadMessage, threadMessage.getGroupAvatar());
        }
    }

    /**
     * Builds the group layout. The admin-permission row needs an admin with the feature enabled.
     * The QR invite row needs the feature enabled and either an admin or a non-private group. The
     * disband row appears when the current JID is in the admin list. The member label,
     * notification state and avatar come from the current member list.
     */
    @SuppressLint("StringFormatMatches")
    private void updateGroupThreadLayout() {

        mLayoutHeaderAddMemberToGroup.setVisibility(View.GONE);
        mLayoutHeaderAddMember.setVisibility(View.VISIBLE);
        mLayoutHeaderSearch.setVisibility(View.VISIBLE);
        mLayoutHeaderOffHide.setVisibility(View.VISIBLE);
        mLayoutHeaderOffNoti.setVisibility(View.VISIBLE);
        mLayoutWareHouse.setVisibility(View.VISIBLE);
        mLayoutChangeAvatar.setVisibility(View.VISIBLE);
        mLayoutEditName.setVisibility(View.VISIBLE);
        mLayoutChangeBackground.setVisibility(View.VISIBLE);
        mLayoutSecond.setVisibility(View.VISIBLE);
        if (threadMessage != null && threadMessage.isStranger()) {
            mLayoutDeleteMessage.setVisibility(View.GONE);
        } else {
            mLayoutDeleteMessage.setVisibility(View.VISIBLE);
        }
        mLayoutBlock.setVisibility(View.GONE);
        mLayoutLeaveGroup.setVisibility(View.VISIBLE);
        mLayoutEncryptionE2e.setVisibility(View.GONE);

        if (threadMessage.isAdmin() && app.getAvatarBusiness().isEnableAdminPermission()) {
            mLayoutAdminPermission.setVisibility(View.VISIBLE);
        } else {
            mLayoutAdminPermission.setVisibility(View.GONE);

        }
        notifyMembersChanged();
        // For example, a non-admin member of a non-private group still sees the QR invite row when
        // the feature is on.
        if (app.getAvatarBusiness().isEnableQRGroup() && (threadMessage.isAdmin() || !threadMessage.isPrivateThread())) {
            mLayoutInviteQRGroup.setVisibility(View.VISIBLE);
        } else {
            mLayoutInviteQRGroup.setVisibility(View.GONE);
        }
        app.getMessageBusiness().getCountAllWareHouse(threadId);
        tvWareHouse.setText(chatActivity.getString(R.string.title_mess_setting_warehouse));

        // ẩn hội thoại
        boolean isHidden = threadMessage.getHiddenThread() == 1;
        updateHiddenState(isHidden);

        // Scans the admin numbers for the account's own JID and makes the disband row visible on
        // the first match.
        if (threadMessage != null && threadMessage.getThreadType() == 1 && threadMessage.getAdminNumbers().size() > 0) {
            for (String creator : threadMessage.getAdminNumbers()) {
                if (creator.equals(app.getAccountBusiness().getJidNumber())) {
                    mLayoutDisbandGroup.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        if (threadMessage != null) {
            mTvTitle.setText(threadMessage.getThreadName());
            // Admins and members see different string resources, each formatted with the count of
            // all members including admins.
            if (threadMessage.isAdmin()) {
                tvListMember.setText(String.format(getString(R.string.title_mess_setting_list_member),
                        String.valueOf(threadMessage.getListAllMemberIncludeAdmin(app).size())));
            } else {
                tvListMember.setText(String.format(getString(R.string.list_member),
                        String.valueOf(threadMessage.getListAllMemberIncludeAdmin(app).size())));
            }
        }

        // Notifications count as off if the server id is muted in the thumb loader or listed in
        // the no-notify list. For example, a muted group gives false, and the header then offers
        // to turn notifications on.
        boolean valueChecked = !(app.getMessageLoaderThumb().isMuted(String.valueOf(threadMessage.getServerId()))
                || AppSettingsManager.getInstance(chatActivity).isInNoNotifList(threadMessage.getServerId()));
        updateNotifyState(valueChecked);
        // set avatar
        AvatarManager avatarBusiness = app.getAvatarManager();
        // The composite avatar is used only when the group has no avatar of its own and more than
        // two members. Otherwise the single image view loads the group avatar URL.
        if (TextUtils.isEmpty(threadMessage.getGroupAvatar()) && threadMessage.getListAllMemberIncludeAdmin(app).size() > 2) {
            mIvAvatarFriend.setVisibility(View.GONE);
            mLayoutAvatarGroup.setVisibility(View.VISIBLE);
            if (threadMessage.getListAllMemberIncludeAdmin(app).size() == 2) {
                int countMember = avatarBusiness.getMemberAvatars(threadMessage).size();
                if (countMember > 1) {
                    avatarBusiness.setMemberAvatar(avatarBusiness.getMemberAvatars(threadMessage).get(0), mIvAvatarGroup1);
                }
                if (countMember == 2) {
                    avatarBusiness.setMemberAvatar(avatarBusiness.getMemberAvatars(threadMessage).get(1), mIvAvatarGroup2);
                }
                mTvAvatarNumber.setVisibility(View.GONE);
            } else {
                int countMember = avatarBusiness.getMemberAvatars(threadMessage).size();
                // The first slot needs at least one avatar member and the second slot at least
                // two.
                if (countMember > 0) {
                    avatarBusiness.setMemberAvatar(avatarBusiness.getMemberAvatars(threadMessage).get(0), mIvAvatarGroup1);
                }
                if (countMember > 1) {
                    avatarBusiness.setMemberAvatar(avatarBusiness.getMemberAvatars(threadMessage).get(1), mIvAvatarGroup2);
                }
                // For example, five members show two avatars and "+3".
                int countMore = threadMessage.getListAllMemberIncludeAdmin(app).size() - 2;
                if (countMore < 0) {
                    mTvAvatarNumber.setVisibility(View.GONE);
                } else {
                    mTvAvatarNumber.setVisibility(View.VISIBLE);
                    mTvAvatarNumber.setText("+" + countMore);
                }
            }
        } else {
            mLayoutAvatarGroup.setVisibility(View.GONE);
            mIvAvatarFriend.setVisibility(View.VISIBLE);
            avatarBusiness.setGroupAvatarUrl(mIvAvatarFriend, threadMessage, threadMessage.getGroupAvatar());
        }
    }

    /**
     * Used for thread type 2. Only the notification header and the change-background row stay
     * visible. The avatar is drawn at the big v5 size from the RoomInfo that the group business
     * returns for the server id.
     */
    private void updateOfficialThreadLayout() {
        mLayoutHeaderSearch.setVisibility(View.GONE);
        mLayoutHeaderAddMemberToGroup.setVisibility(View.GONE);
        mLayoutHeaderAddMember.setVisibility(View.GONE);
        mLayoutHeaderOffNoti.setVisibility(View.VISIBLE);
        mLayoutHeaderOffHide.setVisibility(View.GONE);
        mLayoutThird.setVisibility(View.GONE);
        mLayoutWareHouse.setVisibility(View.GONE);
        mLayoutChangeAvatar.setVisibility(View.GONE);
        mLayoutEditName.setVisibility(View.GONE);
        mLayoutChangeBackground.setVisibility(View.VISIBLE);
        mLayoutSecond.setVisibility(View.GONE);
        mLayoutSecurity.setVisibility(View.GONE);
        mLayoutEncryptionE2e.setVisibility(View.GONE);
        mLayoutDeleteMessage.setVisibility(View.GONE);
        mLayoutBlock.setVisibility(View.GONE);
        mLayoutDisbandGroup.setVisibility(View.GONE);
        mLayoutLeaveGroup.setVisibility(View.GONE);
        mLayoutInviteQRGroup.setVisibility(View.GONE);
        mLayoutAdminPermission.setVisibility(View.GONE);
        // Notification state here depends only on the no-notify list entry for the server id.
        boolean isNoti = !AppSettingsManager.getInstance(chatActivity).isInNoNotifList(threadMessage.getServerId());
        updateNotifyState(isNoti);
        mTvTitle.setText(threadMessage.getThreadName());
        int avatarSize = (int) resources.getDimension(R.dimen.v5_avatar_big_size);
        RoomInfo roomInfo = app.getGroupBusiness().getThreadByServerId(threadMessage.getServerId());
        mLayoutAvatarGroup.setVisibility(View.GONE);
        mIvAvatarFriend.setVisibility(View.VISIBLE);
        app.getAvatarManager().setSmallAvatarByNumber(mIvAvatarFriend, avatarSize,
                roomInfo.getAvatar(), roomInfo, false);
    }

    /**
     * A hidden thread shows the unhide text and the "off" icon. A visible thread shows the hide
     * text and the "on" icon.
     */
    private void updateHiddenState(boolean isHidden) {
        if (isHidden) {
            tvHeaderHide.setText(chatActivity.getString(R.string.setting_mess_unhide));
            ivHeaderHide.setImageResource(R.drawable.ic_mess_setting_hiden_off);
        } else {
            ivHeaderHide.setImageResource(R.drawable.ic_mess_setting_hiden_on);
            tvHeaderHide.setText(chatActivity.getString(R.string.setting_mess_hide));
        }
    }

    /**
     * Arguments take priority over saved state for the thread id. The method then captures the
     * activity's resources and performs the first refresh. It is called from onActivityCreated, so
     * the views and chatActivity already exist.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            threadId = getArguments().getInt("id");
        } else if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("id");
        }
        resources = chatActivity.getResources();
        refreshThreadInfo();
    }

    /**
     * Every listed view sends its taps to onClick, which dispatches on view id. The switches are
     * listed too, because their own clicks carry the already toggled state.
     */
    private void setClickListeners() {
        layoutRoot.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mLayoutWareHouse.setOnClickListener(this);
        mLayoutChangeAvatar.setOnClickListener(this);
        mLayoutEditName.setOnClickListener(this);
        mLayoutChangeBackground.setOnClickListener(this);
        mLayoutListMember.setOnClickListener(this);
        mLayoutInviteQRGroup.setOnClickListener(this);
        mLayoutSecurity.setOnClickListener(this);
        mLayoutEncryptionE2e.setOnClickListener(this);
        mLayoutDeleteMessage.setOnClickListener(this);
        mLayoutDisbandGroup.setOnClickListener(this);
        mLayoutBlock.setOnClickListener(this);
        mLayoutLeaveGroup.setOnClickListener(this);
        mLayoutAdminPermission.setOnClickListener(this);
        mLayoutHeaderAddMember.setOnClickListener(this);
        mLayoutHeaderSearch.setOnClickListener(this);
        mLayoutHeaderAddMemberToGroup.setOnClickListener(this);
        mLayoutHeaderOffNoti.setOnClickListener(this);
        mLayoutHeaderOffHide.setOnClickListener(this);

        buttonSwitchEncryptionE2e.setOnClickListener(this);
        buttonSwitchSecurity.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mLayoutAvatar.setOnClickListener(this);
        layoutReportUser.setOnClickListener(this);
    }

    /**
     * Any selection in the confirm dialog deletes every message in the thread in the background
     * and then dismisses it. Cancelling only dismisses.
     */
    private void confirmDeleteAllMessages() {
        Logger.info("ThreadDetailSettingFragmentV5", "confirmDeleteAllMsgGroup");
        String msg = resources.getString(R.string.msg_delete_all_msg_in_group);
        DialogConfirm dialog = DialogConfirm.newInstance(resources.getString(R.string.delete_all_msg_in_group), msg, 0, R.string.return_location, R.string.delete);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onIntSelected(int position) {
                // Runs on the shared pool executor, so it can run in parallel with other tasks.
                // The thread object is passed as the task parameter.
                new DeleteGroupMessagesTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, threadMessage);
                dialog.dismiss();
            }

            @Override
            public void onDialogCancelled() {
                dialog.dismiss();
            }

            @Override
            public void onStringSelected(String text) {
                DialogCallbackDefaults.onInput(this, text);
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }

    /**
     * Shows a DialogHelper confirm whose positive choice comes back to onItemViewClicked with
     * action 198, which deletes the whole thread through DeleteThreadTask.
     */
    private void confirmDeleteBroadcast() {
        String okLabel = resources.getString(R.string.ok);
        String cancelLabel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.title_delete_broadcast);
        String msg = resources.getString(R.string.msg_delete_broadcast);
        DialogHelper.getInstance().showConfirm(chatActivity, title, msg, okLabel, cancelLabel,
                dialogListener, null, 198);
    }

    /**
     * Applies only to type 1 threads. It leaves the composite avatar and shows the single image
     * loaded from the group avatar URL. onThreadMessageSelected calls it for code 203.
     */
    private void refreshGroupAvatarView() {
        if (threadMessage.getThreadType() == 1) {
            AvatarManager avatarBusiness = app.getAvatarManager();
            mIvAvatarFriend.setVisibility(View.VISIBLE);
            mLayoutAvatarGroup.setVisibility(View.GONE);
            avatarBusiness.setGroupAvatarUrl(mIvAvatarFriend, threadMessage, threadMessage.getGroupAvatar());
        }
    }

    /**
     * After an upload, loads the new group avatar bitmap. Loaded and failed outcomes both call
     * sendAvatarChangedNotification, so the change is recorded locally either way. An empty
     * avatarDate does nothing.
     */
    protected void updateGroupAvatar(String avatarDate) {
        if (chatActivity == null) {
            return;
        }
        if (!TextUtils.isEmpty(avatarDate)) {
            ImageLoader.BitmapCallback callBack =
                    new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            sendAvatarChangedNotification(avatarDate);
                        }

                        @Override
                        public void onLoadStart() {
                        }

                        @Override
                        public void onLoadFailed(String url, GlideException e) {
                            sendAvatarChangedNotification(avatarDate);
                        }
                    };
            app.getAvatarManager().loadGroupAvatarBitmap(threadMessage, avatarDate, callBack);
        }
    }

    /**
     * Hides the loading dialog, then inserts a local group notice written as the account's own
     * JID. The notice has the groupAvatar subtype, the avatar date and the changeAvatar action,
     * and its text is formatted with the "you" string. It then notifies listeners and drops the
     * generated bitmap cached under the thread id.
     */
    private void sendAvatarChangedNotification(String avatarDate) {
        chatActivity.hideLoadingDialog();
        String myJid = app.getAccountBusiness().getJidNumber();
        String contentChat = String.format(app.getResources().getString(R.string.msg_noti_change_avatar_group),
                app.getResources().getString(R.string.you));
        Date date = new Date();
        app.getMessageBusiness().insertNewMessageNotifyGroup(app, threadMessage, "packetId-leave-111",
                threadMessage.getServerId(), myJid, contentChat, SubType.groupAvatar,
                date.getTime(), avatarDate, GroupAction.changeAvatar.name());
        app.getMessageBusiness().notifyChangeGroupAvatar(threadMessage);
        GroupAvatarGenerator.getInstance(app).removeBitmap(threadMessage.getId());
    }

    /**
     * The confirm text is formatted with the thread name. Any selection starts LeaveGroupTask in
     * the background and dismisses the dialog; cancelling only dismisses.
     */
    private void confirmLeaveGroup() {
        String msgContent = String.format(getString(R.string.label_content_leave_group), threadMessage.getThreadName());
        DialogConfirm dialog = DialogConfirm.newInstance(getString(R.string.confirm), msgContent, 0, R.string.cancel, R.string.leave_group);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onIntSelected(int position) {
                new LeaveGroupTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, threadMessage);
                dialog.dismiss();
            }

            @Override
            public void onDialogCancelled() {
                dialog.dismiss();
            }

            @Override
            public void onStringSelected(String text) {
                DialogCallbackDefaults.onInput(this, text);
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }

    /**
     * Changes no thread state. With a hide PIN already set, it opens SettingActivity at fragment
     * 22 straight away. Without one, it first shows a dialog whose positive button opens fragment
     * 21; the negative button does nothing.
     */
    private void showHideThreadDialog(boolean hasPassword) {
        Intent intent = new Intent(chatActivity, SettingActivity.class);
        if (hasPassword) {
            intent.putExtra("fragment", 22);
            chatActivity.gotoActivity(intent, true);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
            dialog.setMessage(chatActivity.getString(R.string.msg_popup_hide_thread_chat));
            dialog.setPositiveLabel(chatActivity.getString(R.string.set_pin));
            dialog.setLabel(chatActivity.getString(R.string.hide_thread_chat));
            dialog.setNegativeLabel(chatActivity.getString(R.string.cancel));
            dialog.setPositiveListener(new DialogCallback<Object>() {
                @Override
                public void onPositive(Object item) {
                    Intent intent = new Intent(chatActivity, SettingActivity.class);
                    intent.putExtra("fragment", 21);
                    chatActivity.gotoActivity(intent, true);
                }
            });
            dialog.setNegativeListener(new ClickCallback() {
                @Override
                public void onNegativeClick(Object item) {

                }
            });
            dialog.show();
        }
    }

    /**
     * On confirm it clears the hidden flag, saves the thread and switches the header back to its
     * "hide" form. Declining changes nothing.
     */
    private void showUnhideThreadDialog() {
        if (threadMessage == null) return;
        ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
        dialog.setLabel(chatActivity.getString(R.string.confirm));
        dialog.setMessage(String.format(chatActivity.getString(R.string.msg_popup_unhide_thread_with), threadMessage.getThreadName()));
        dialog.setPositiveLabel(chatActivity.getString(R.string.ok));
        dialog.setNegativeLabel(chatActivity.getString(R.string.cancel));
        dialog.setPositiveListener(new DialogCallback<Object>() {
            @Override
            public void onPositive(Object item) {
                threadMessage.setHiddenThread(0);
                app.getMessageBusiness().updateThreadMessage(threadMessage);
                updateHiddenState(false);
            }
        });
        dialog.setNegativeListener(new ClickCallback() {
            @Override
            public void onNegativeClick(Object item) {

            }
        });
        dialog.show();
    }

    /**
     * The edit dialog refuses empty input and allows at most 30 characters. On save the text is
     * trimmed and, if online, type 1 threads are renamed through RenameGroupTask and type 4
     * through renameBroadcast. Other types are ignored, and offline saves show an error.
     */
    private void showRenameDialog(final String title, String threadName) {
        EditNoteDialog dialog = new EditNoteDialog(chatActivity, true);
        dialog.setCheckEmpty(true);
        dialog.setShowKeyboard(true);
        dialog.setLabel(title);
        dialog.setMessage(null);
        dialog.setOldContent(threadName);
        dialog.setMaxLength(30);
        dialog.setNegativeLabel(resources.getString(R.string.exit));
        dialog.setPositiveLabel(resources.getString(R.string.save));
        dialog.setPositiveListener(new DialogCallback<String>() {
            @Override
            public void onPositive(String item) {
                item = item.trim();
                boolean isNetworkAvailable = NetworkHelper.isConnectInternet(chatActivity);
                if (isNetworkAvailable) {
                    if (threadMessage != null
                            && threadMessage.getThreadType() == 1) {
                        new RenameGroupTask(threadMessage, item, chatActivity,
                                messageBusiness)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (threadMessage != null && threadMessage.getThreadType() == 4) {
                        messageBusiness.renameBroadcast(item, threadMessage);
                    }
                } else {
                    chatActivity.showError(resources.getString(R.string.error_internet_disconnect), null);
                }
            }
        });
        dialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss2() {

            }
        });
        dialog.show();
    }

    /**
     * Lets outside callers request a reload only once this fragment has been resumed at least
     * once.
     */
    public void refreshIfResumed() {
        if (isResumed) {
            refreshThreadInfo();
        }
    }

    /**
     * Reloads the businesses and the thread, then picks a layout by thread type. Types 0 to 4 each
     * go to their own method, type 5 is built inline, and any other type leaves the views
     * unchanged. A thread id with no stored thread returns early.
     */
    private void refreshThreadInfo() {
        contactBusiness = app.getContactBusiness();
        messageBusiness = app.getMessageBusiness();
        threadMessage = messageBusiness.getThreadById(threadId);
        if (threadMessage == null) {
            return;
        }
        // Read for every type using the solo number. Only the solo layout uses it, and that layout
        // reads it again.
        blockState = app.getSettingBusiness().getBlockState(threadMessage.getSoloNumber());
        if (threadMessage.getThreadType() == 0) {
            updateSoloThreadLayout();
        } else if (threadMessage.getThreadType() == 1) {
            updateGroupThreadLayout();
        } else if (threadMessage.getThreadType() == 2) {
            updateOfficialThreadLayout();
        } else if (threadMessage.getThreadType() == 3) {
            updateRoomThreadLayout();
        } else if (threadMessage.getThreadType() == 4) {
            updateBroadcastThreadLayout();
        } else if (threadMessage.getThreadType() == 5) {
            // Builds the type 5 layout inline. Several views get more than one setVisibility call,
            // and the last call wins. The member row is turned into a message-search entry, and
            // onClick sends storage threads from that row to SearchMessageActivity.
            Logger.error("ThreadDetailSettingFragmentV5", "invalid type thread chat: " + threadMessage.getThreadType());
            mLayoutHeaderSearch.setVisibility(View.GONE);
            mLayoutHeaderAddMemberToGroup.setVisibility(View.GONE);
            mLayoutHeaderAddMember.setVisibility(View.GONE);
            mLayoutHeaderOffNoti.setVisibility(View.GONE);
            mLayoutHeaderOffHide.setVisibility(View.GONE);
            mLayoutWareHouse.setVisibility(View.VISIBLE);
            mLayoutChangeAvatar.setVisibility(View.VISIBLE);
            mLayoutEditName.setVisibility(View.GONE);
            mLayoutChangeBackground.setVisibility(View.GONE);
            mLayoutSecond.setVisibility(View.GONE);
            mLayoutSecurity.setVisibility(View.GONE);
            mLayoutEncryptionE2e.setVisibility(View.GONE);
            mLayoutDeleteMessage.setVisibility(View.GONE);
            mLayoutBlock.setVisibility(View.GONE);
            mLayoutDisbandGroup.setVisibility(View.GONE);
            mLayoutLeaveGroup.setVisibility(View.GONE);
            mLayoutInviteQRGroup.setVisibility(View.GONE);
            mLayoutAdminPermission.setVisibility(View.GONE);
            mLayoutThird.setVisibility(View.VISIBLE);
            mLayoutSecond.setVisibility(View.VISIBLE);
            mLayoutChangeAvatar.setVisibility(View.GONE);
            mLayoutListMember.setVisibility(View.VISIBLE);
            mLayoutDeleteMessage.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.storage_thread);
            // The second setImageResource replaces the first, so the row shows the search icon.
            ivListMember.setImageResource(R.drawable.ic_hide_thread);
            ivListMember.setImageResource(R.drawable.ic_search);
            tvListMember.setText(R.string.thread_search_message);
            resources.getDimension(R.dimen.v5_avatar_big_size);
            mLayoutAvatarGroup.setVisibility(View.GONE);
            mIvAvatarFriend.setVisibility(View.VISIBLE);
            mIvAvatarFriend.setImageResource(R.drawable.ic_avatar_storage_thread);
        }
    }

    /**
     * Opens a member's profile. The account's own number opens my-profile. A contact with a phone
     * number goes to onFriendAdded. A known stranger phone record goes to onContactSaved.
     * Otherwise the method first stores stranger info if there is none, then calls onMediaPicked
     * with the number.
     */
    private void openContactProfile(Contact contact) {
        String myNumber = app.getAccountBusiness().getJidNumber();
        String number = contact.getJidNumber();
        if (myNumber != null && myNumber.equals(number)) {
            NavigationHelper.navigateToMyProfile(chatActivity);
            return;
        }
        if (contact.getPhoneNumber() != null) {
            navigator.onFriendAdded(contact.getPhoneNumber());
            return;
        }

        StrangerPhoneNumber stranger = app.getMusicBusiness().findStrangerPhoneNumber(number);
        if (stranger != null) {
            navigator.onContactSaved(stranger, null, null);
        } else {
            if (contactBusiness.getStrangerInfo(number) == null) {
                contactBusiness.addStrangerInfo(contact, false);
            }
            navigator.onMediaPicked(number);
        }
    }

    /**
     * Builds the avatar menu. The view item is offered only when a group avatar exists, followed
     * by camera and gallery. The chosen item's action code (676, 113 or 112) comes back to
     * onItemViewClicked.
     */
    private void showAvatarPicker() {
        ArrayList<MenuItem> items = new ArrayList<>();
        MenuItem galleryItem = new MenuItem(resources.getString(R.string.select_from_gallery), -1,
                null, 112);
        MenuItem cameraItem = new MenuItem(resources.getString(R.string.capture_image), -1,
                null, 113);
        MenuItem viewImage = new MenuItem(resources.getString(R.string.view_group_picture), -1,
                null, 676);
        if (!TextUtils.isEmpty((threadMessage.getGroupAvatar()))) {
            items.add(viewImage);
        }
        items.add(cameraItem);
        items.add(galleryItem);
        DialogHelper.getInstance().showContextMenu(chatActivity,
                null,
                items,
                this);
    }

    /**
     * A value of 1 turns encryption on; any other value turns it off. When connected, it updates
     * the off-E2E friend list, sends the enable message, sets the switch and refreshes the
     * activity. When offline, it shows an error and sets the switch to the opposite of the
     * request, so a tap that turned it on shows it off again.
     */
    private void setEncryptEnabled(int encrypted) {
        if (threadMessage == null) {
            chatActivity.showToast(R.string.e601_error_but_undefined);
            return;
        }
        if (app.getConnection().isConnected()) {
            // Turning encryption off adds the number to the off-E2E list, and turning it on
            // removes it.
            if (encrypted != 1) {
                app.getMessageBusiness().addFriendJidToListFriendOffE2E(threadMessage.getSoloNumber());
            } else {
                app.getMessageBusiness().removeFriendJidToListFriendOffE2E(threadMessage.getSoloNumber());
            }
            app.getMessageBusiness().sendMessageEnableEncrypt(encrypted, threadMessage);
            buttonSwitchEncryptionE2e.setChecked(encrypted == 1);
            chatActivity.refreshDetail();
        } else {
            chatActivity.showToast(R.string.e604_error_connect_server);
            buttonSwitchEncryptionE2e.setChecked(encrypted != 1);
        }
    }

    /**
     * The switch already shows the requested value when this runs. GroupPrivacyTask puts it back
     * if the server rejects the change.
     */
    private void setGroupPrivacy(boolean isPrivate) {
        new GroupPrivacyTask(threadMessage, isPrivate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * set notify xuong server
     */
    private void setNotifyEnabled(boolean isNoti) {
        // Shows a loading dialog that onCompleted hides once the request finishes, whatever its
        // outcome.
        chatActivity.showLoadingDialog("", R.string.loading);
        ArrayList<ThreadItem> list = new ArrayList<>();
        final ThreadItem blockItem;
        if (threadMessage.getThreadType() == 1) {
            // The ThreadItem state is 0 when notifications are on and 1 when muted. The last
            // argument tells thread kinds apart: 1 for groups keyed by server id, 0 for solo
            // threads keyed by solo number, and 2 for every other type. For example, muting a
            // group sends (serverId, 1, 1).
            blockItem = new ThreadItem(threadMessage.getServerId(), isNoti ? 0 : 1, 1);
        } else if (threadMessage.getThreadType() == 0) {
            blockItem = new ThreadItem(threadMessage.getSoloNumber(), isNoti ? 0 : 1, 0);
        } else {
            blockItem = new ThreadItem(String.valueOf(threadMessage.getServerId()), isNoti ? 0 : 1, 2);
        }
        list.add(blockItem);
        // Gson turns the single-item list into a one-element JSON array, which is sent as the
        // thread list.
        final String blockList = app.getGson().toJson(list);
        Logger.debug("ThreadDetailSettingFragmentV5", "blockList: " + blockList + " state: " + isNoti);
        ApiManager.getInstance().setNoNotifyThreads(blockList, new ApiCallback() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                chatActivity.hideLoadingDialog();
            }

            @Override
            public void onSuccess(String msg) throws Exception {
                JSONObject object = new JSONObject(msg);
                int errorCode = object.optInt("code");
                // The code is read from the JSON body. Only 200 saves the new state locally,
                // updates the header and posts ViewConfig(4). Any other code shows a server error
                // and puts the header back.
                if (errorCode == 200) {
                    AppSettingsManager.getInstance(chatActivity).setThreadNoNotif(blockItem, !isNoti);
                    updateNotifyState(isNoti);
                    EventBus.getDefault().post(new ViewConfig(4));
                } else {
                    chatActivity.showToast(chatActivity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
                    updateNotifyState(!isNoti);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // A failed request puts the header back to the state it had before the tap.
                updateNotifyState(!isNoti);
                chatActivity.showToast(chatActivity.getString(R.string.e500_internal_server_error), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Returns early when the bound text view is null, which protects late API callbacks that
     * arrive after onDestroyView has unbound the views. A true value shows the turn-off text with
     * the notify-on icon.
     */
    private void updateNotifyState(boolean isNoti) {
        if (tvHeaderNotification == null || tvHeaderNotification == null) {
            return;
        }
        boolean isNoNotify = !isNoti;
        if (isNoNotify) {
            tvHeaderNotification.setText(getString(R.string.title_mess_setting_on_notify));
            ivHeaderNotification.setImageResource(R.drawable.ic_mess_setting_notify_off);

        } else {
            tvHeaderNotification.setText(getString(R.string.title_mess_setting_off_notify));
            ivHeaderNotification.setImageResource(R.drawable.ic_mess_setting_notify_on);

        }
    }

    /**
     * Sends a single-item block list update with state 1 to block or 0 to unblock, behind a
     * processing dialog. Error code -2 shows the no-internet message; other errors show a generic
     * message.
     */
    private void requestBlockChange(String number, boolean actionBlock, String isStranger) {
        ArrayList<BlockNumber> blockNumbers = new ArrayList<>();
        blockNumbers.add(new BlockNumber(number, actionBlock ? 1 : 0));
        chatActivity.showLoadingDialog("", resources.getString(R.string.processing), true);
        BlockListManager.getInstance(app).updateBlockList(blockNumbers, new BlockListManager.BlockCallback() {
            @Override
            public void onError(int errorCode) {
                chatActivity.hideLoadingDialog();
                String msgError;
                if (errorCode == -2) {
                    msgError = resources.getString(R.string.error_internet_disconnect);
                } else {
                    msgError = resources.getString(R.string.e601_error_but_undefined);
                }
                chatActivity.showError(msgError, null);
            }

            @Override
            public void onSuccess(String msg) {
                chatActivity.hideLoadingDialog();
                try {
                    JSONObject object = new JSONObject(msg);
                    int errorCode = object.optInt("code");
                    String messageContent = "";
                    Logger.debug("Mira", "setActionBlock: " + actionBlock);
                    // Only a 200 body code updates the local block list, inserts a notice message
                    // into the thread and rebuilds the solo layout. Any other code, or a parse
                    // failure, shows the generic error.
                    if (errorCode == 200) {
                        if (actionBlock) {
                            messageContent = String.format(resources.getString(R.string.msg_block_success), threadMessage.getThreadName());
                            // On a block, a number already in the local list is updated to state
                            // -1; a new number is added with state 0.
                            if (blockBusiness.isBlockNumber(number)) {
                                blockBusiness.updateBlockNumber(new BlockNumber(number, -1));
                            } else {
                                blockBusiness.addBlockNumber(new BlockNumber(number, 0));
                            }
                        } else {
                            messageContent = String.format(resources.getString(R.string.msg_unblock_success), threadMessage.getThreadName());
                            blockBusiness.removeBlockNumber(new BlockNumber(number, 2));
                            chatActivity.showMessage(getString(R.string.title_unblock_user));
                        }
                        // The inserted notice uses the block or unblock success text formatted
                        // with the thread name, and is stamped with the current time.
                        ReengMessage notifyMessage = messageBusiness.insertMessageNotify(messageContent,
                                number,
                                app.getAccountBusiness().getJidNumber(),
                                threadMessage,
                                1,
                                TimeHelper.getCurrentTime());
                        messageBusiness.notifyNewMessage(notifyMessage, threadMessage);
                        updateSoloThreadLayout();
                    } else {
                        String errorString = chatActivity.getResources().getString(R.string.e601_error_but_undefined);
                        chatActivity.showError(errorString, null);
                    }
                } catch (Exception e) {
                    Logger.exception("ThreadDetailSettingFragmentV5", "Exception", e);
                    String errorString = chatActivity.getResources().getString(R.string.e601_error_but_undefined);
                    chatActivity.showError(errorString, null);
                }
            }
        });
    }

    /**
     * The thread must be loaded before listeners are set, because onClick reads threadMessage for
     * nearly every id.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments(savedInstanceState);
        setClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new main-thread handler is made on each resume, and onPause sets it to null.
        handler = new Handler();
        dialogListener = this;
        ListenerManager.getInstance().addLoadDataListener(this);
        // If data is not ready yet, the group-config and contact listeners are not registered
        // here; onComplete2 registers them and refreshes later.
        if (app.isDataReady()) {
            messageBusiness.addConfigGroupListener(this);
            ListenerManager.getInstance().addContactListener(this);
            // Reloads on every resume so that the screen shows thread changes made while it was
            // paused.
            refreshThreadInfo();
        }
        isResumed = true;

    }

    @Override
    public void onPause() {
        // Removes the registrations made in onResume and onComplete2. Clearing dialogListener and
        // handler stops dialogs and posted refreshes from touching the fragment while it is
        // paused.
        ListenerManager.getInstance().removeLoadDataListener(this);
        ListenerManager.getInstance().removeContactListener(this);
        messageBusiness.removeConfigGroupListener(this);
        dialogListener = null;
        handler = null;
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same "id" key that readArguments falls back to when there are no
        // arguments.
        outState.putInt("id", threadId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDataLoaded(ArrayList<Contact> contacts) {
    }

    /**
     * An empty method. updateGroupThreadLayout and code 202 from onThreadMessageSelected call it,
     * so neither changes any views.
     */
    private void notifyMembersChanged() {
    }

    @Override
    public void onTextSubmitted(String text, boolean failed) {

    }

    /**
     * Uploads a new group avatar, with the given string passed as the upload source for this
     * thread's server id. Without internet it shows a toast and stops. A loading dialog is shown
     * from upload start until the upload fails or completes.
     */
    @Override
    public void onTextChanged(String original) {
        if (!NetworkHelper.isConnectInternet(app)) {
            chatActivity.showToast(R.string.update_fail_not_internet);
            return;
        }

        FileUploadListener listener = new FileUploadListener() {
            @Override
            public void onUploadStart(UploadRequest task) {
                chatActivity.showLoadingDialog("", R.string.waiting);
            }

            @Override
            public void onUploadFailed(UploadRequest task, int resultCode, String message) {
                chatActivity.hideLoadingDialog();
                chatActivity.showToast(R.string.update_infor_fail);
            }

            @Override
            public void onUploadComplete(UploadRequest task, String response) {
                chatActivity.hideLoadingDialog();
                int returnCode = 0;
                try {
                    JSONObject responseOfServer = new JSONObject(response);
                    // A response without a "code" field keeps returnCode at 0 and ends with the
                    // failure toast.
                    if (responseOfServer.has("code"))
                        returnCode = responseOfServer.getInt("code");
                    // On 200 with an avatar_date, the thread's avatar is saved and ViewConfig(3,
                    // true) is posted before the bitmap load. On 200 without one,
                    // updateGroupAvatar gets an empty string and does nothing. A 403 shows the
                    // no-admin-permission toast.
                    if (returnCode == 200) {
                        String avatarDate = "";
                        if (responseOfServer.has("avatar_date")) {
                            avatarDate = responseOfServer.getString("avatar_date");
                            threadMessage.setGroupAvatar(avatarDate);
                            app.getMessageBusiness().updateThreadMessage(threadMessage);
                            EventBus.getDefault().post(new ViewConfig(3, true));
                        }
                        updateGroupAvatar(avatarDate);
                    } else if (returnCode == 403) {
                        chatActivity.showToast(R.string.e402_no_permission_admin);
                    } else {
                        chatActivity.showToast(R.string.update_infor_fail);
                    }
                } catch (Exception e) {
                    Logger.error("ThreadDetailSettingFragmentV5", "JSONException", e);
                    chatActivity.showToast(R.string.update_infor_fail);
                }
            }

            @Override
            public void onUploadProgress(UploadRequest task, long progress, long fileSize, int percent, long speed) {
            }
        };
        app.getNotificationBusiness().uploadGroupAvatar(threadMessage
                .getServerId(), original, listener);
    }

    @Override
    public void onTabSelected(int tag) {

    }

    @Override
    public void onEmpty() {

    }

    /**
     * Skipped while paused (handler is null). Otherwise it registers the group-config and contact
     * listeners that onResume skipped before data was ready, then posts a refresh to the main
     * thread.
     */
    @Override
    public void onComplete2() {
        if (handler == null)
            return;
        messageBusiness.addConfigGroupListener(this);
        ListenerManager.getInstance().addContactListener(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshThreadInfo();
            }
        });
    }

    /**
     * Posts a refresh to the main thread, unless the fragment is paused.
     */
    @Override
    public void onRetry2() {
        if (handler == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshThreadInfo();
            }
        });
    }

    /**
     * Leaves a group in the background. Its title and waiting strings are read from resources when
     * the task is constructed, so it must be created after readArguments.
     */
    private class LeaveGroupTask extends AsyncTask<ThreadMessage, Void, ChatOperationResult> {
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage thread;

        @Override
        protected ChatOperationResult doInBackground(ThreadMessage... params) {
            thread = params[0];
            // Tracking and leaveGroup both run on the pool thread, not the main thread.
            chatActivity.trackingEvent(R.string.ga_category_message_setting, R.string.leave_group, R.string.leave_group);
            return messageBusiness.leaveGroup(thread);
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            chatActivity.hideLoadingDialog();
            int errorCode = result.getErrorCode();
            // Codes 404, 415 and 416 are treated like 200: the user counts as out of the group,
            // and the local leave notice is still inserted.
            if (errorCode == 200
                    || errorCode == 404
                    || errorCode == 415
                    || errorCode == 416) {
                String selfNumber = app.getAccountBusiness().getJidNumber();
                String textnoti = resources.getString(R.string.msg_noti_leave);
                Date now = new Date();
                messageBusiness.insertNewMessageNotifyGroup(app, thread, "packetId-leave-111",
                        thread.getServerId(), selfNumber, textnoti, SubType.leave,
                        now.getTime(), null, GroupAction.leave.name());
                // This refresh replaces threadMessage with a freshly loaded copy, so the pin
                // changes below apply to the reloaded object, not to the task's thread.
                refreshThreadInfo();
                app.getMediaBusiness().setInGroup(false);
                // Any non-null pin, even an empty one, is reset to "", saved, and announced
                // through notifyPinMessageUpdate.
                if (threadMessage.getPinMessage() != null) {
                    threadMessage.setPinMessage("");
                    messageBusiness.updateThreadMessage(threadMessage);
                    messageBusiness.notifyPinMessageUpdate(threadMessage);
                }
                chatActivity.onThreadLoaded(threadMessage);
            } else {
                // Other codes are mapped to a message resource by
                // ContactBusiness.getErrorMessageId and shown with the leave title.
                chatActivity.showError(resources.getString(ContactBusiness.getErrorMessageId(errorCode)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(title, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Removes one member by number. Success changes nothing here; only a non-200 code shows an
     * error.
     */
    private class KickMemberTask extends AsyncTask<Void, Void, ChatOperationResult> {
        private String title = resources.getString(R.string.title_kick_member_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage thread;
        private String memberNumber;

        public KickMemberTask(ThreadMessage thread, String number) {
            this.thread = thread;
            memberNumber = number;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            chatActivity.trackingEvent(R.string.ga_category_message_setting,
                    R.string.leave_group, R.string.leave_group);
            return messageBusiness.kickMemberGroup(memberNumber, thread);
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            chatActivity.hideLoadingDialog();
            int errorCode = result.getErrorCode();
            if (errorCode != 200) {
                chatActivity.showError(resources.getString(ContactBusiness.getErrorMessageId(errorCode)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(null, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Promotes the member to admin when isAdmin is true and demotes them otherwise. The dialog
     * title is chosen in the constructor to match, and only a non-200 code shows an error.
     */
    private class ChangeAdminTask extends AsyncTask<Void, Void, ChatOperationResult> {
        private String title = "";
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private String memberNumber;
        private ThreadMessage thread;
        private boolean isAdmin;//make admin/member

        public ChangeAdminTask(ThreadMessage thread, String number, boolean isAdmin) {
            if (isAdmin)
                title = resources.getString(R.string.title_make_admin_groupchat);
            else
                title = resources.getString(R.string.title_make_member_groupchat);
            this.isAdmin = isAdmin;
            memberNumber = number;
            this.thread = thread;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            chatActivity.trackingEvent(R.string.ga_category_message_setting, R.string.leave_group, R.string.leave_group);
            return messageBusiness.makeAdminGroup(memberNumber, thread, isAdmin);
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            chatActivity.hideLoadingDialog();
            int errorCode = result.getErrorCode();
            if (errorCode != 200) {
                chatActivity.showError(resources.getString(ContactBusiness.getErrorMessageId(errorCode)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(title, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Sends the private or public setting. The title is read in onPreExecute, not at construction.
     * On a non-200 code it sets the security switch back before showing the error.
     */
    private class GroupPrivacyTask extends AsyncTask<Void, Void, ChatOperationResult> {
        private String title = "";
        private ThreadMessage thread;
        private boolean isPrivate;

        public GroupPrivacyTask(ThreadMessage thread, boolean isPrivate) {
            this.isPrivate = isPrivate;
            this.thread = thread;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            return messageBusiness.makeGroupPrivate(thread, isPrivate);
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            chatActivity.hideLoadingDialog();
            int errorCode = result.getErrorCode();
            if (errorCode != 200) {
                buttonSwitchSecurity.setChecked(!isPrivate);
                chatActivity.showError(resources.getString(ContactBusiness.getErrorMessageId(errorCode)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            title = resources.getString(R.string.title_private_group);
            chatActivity.showLoadingDialog(title, resources.getString(R.string.processing));
            super.onPreExecute();
        }
    }

    /**
     * Disbands the group in the background. Codes 200, 404, 415 and 416 count as success: a type 4
     * search-history entry with the thread name is recorded and the activity goes back home.
     */
    private class DisbandGroupTask extends AsyncTask<Void, Void, ChatOperationResult> {
        private String title = resources.getString(R.string.disband_the_group);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage thread;

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            return messageBusiness.deleteGroupThreadMessage(thread);
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            chatActivity.hideLoadingDialog();
            int errorCode = result.getErrorCode();
            if (errorCode == 200
                    || errorCode == 404
                    || errorCode == 415
                    || errorCode == 416) {
                SearchHistory searchHistory = new SearchHistory();
                // The name comes from the threadMessage field, not from the task's thread.
                searchHistory.setKeySearch(threadMessage.getThreadName());
                searchHistory.setType(4);
                ContactSearchManager.addSearchHistory(searchHistory);
                chatActivity.backToHome();
            } else {
                chatActivity.showError(resources.getString(ContactBusiness.getErrorMessageId(errorCode)), title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(title, waitingMessage);
            super.onPreExecute();
        }

        private DisbandGroupTask(ThreadMessage thread) {
            this.thread = thread;
        }
    }

    /**
     * Deletes the whole thread locally in the background, then finishes the chat activity. Action
     * 198 from confirmDeleteBroadcast starts it.
     */
    private class DeleteThreadTask extends AsyncTask<ThreadMessage, Void, Void> {
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage thread;

        @Override
        protected Void doInBackground(ThreadMessage... params) {
            thread = params[0];
            chatActivity.trackingEvent(R.string.ga_category_message_setting, R.string.delete_broadcast, R.string.delete_broadcast);
            messageBusiness.deleteThreadMessage(thread);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            chatActivity.hideLoadingDialog();
            chatActivity.finish();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(title, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Deletes every message in the thread but keeps the thread. Afterwards
     * navigator.onThreadLoaded lets the chat screen reload it, if the navigator is set.
     */
    private class DeleteGroupMessagesTask extends AsyncTask<ThreadMessage, Void, Void> {
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage thread;

        @Override
        protected Void doInBackground(ThreadMessage... params) {
            thread = params[0];
            chatActivity.trackingEvent(R.string.ga_category_message_setting, R.string.delete_broadcast, R.string.delete_broadcast);
            messageBusiness.deleteAllMsgGroupInThreadMessage(thread);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            chatActivity.hideLoadingDialog();
            if (navigator != null) navigator.onThreadLoaded(thread);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showLoadingDialog(title, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Callbacks for other threads are ignored. Work is posted to handler, which was created on the
     * main thread, so view updates run there whatever thread calls in. Code 200 updates the title,
     * 201 either leaves through the home message link or refreshes, 202 handles member changes,
     * and 203 redraws the group avatar.
     */
    @Override
    public void onThreadMessageSelected(final ThreadMessage message, int errorCode) {
        if (message.getId() != threadMessage.getId()) {
            return;
        }
        if (errorCode == 200) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mTvTitle.setText(threadMessage.getThreadName());
                }
            });
        } else if (errorCode == 201) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // For code 201, a thread the user is no longer joined to sends them to the
                    // message home link; otherwise the screen reloads.
                    if (!message.isJoined()) {
                        UrlSchemeHandler.getInstance().openLink(chatActivity, "mocha://home/message");
                    } else {
                        refreshThreadInfo();
                        mTvTitle.setText(threadMessage.getThreadName());
                    }
                }
            });
        } else if (errorCode == 202) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyMembersChanged();
                }
            });
        } else if (errorCode == 203) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshGroupAvatarView();
                }
            });
        }
    }

    /**
     * Handles action codes from the avatar menu (112, 113, 676) and from DialogHelper confirms
     * (198, 251). Codes 129 and 239 start the leave and delete-messages tasks. Codes 197 and 199
     * to 203 act on a member, whose String number or Contact arrives as item and is cast without a
     * check.
     */
    @Override
    public void onItemViewClicked(View view, Object item, int action) {

        switch (action) {
            case 112:
                navigator.onLeaveGroup();
                break;
            case 113:
                navigator.onHeaderAction();
                break;
            case 129:
                new LeaveGroupTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, threadMessage);
                break;
            case 239:
                new DeleteGroupMessagesTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, threadMessage);
                break;
            case 251:
                new DisbandGroupTask(threadMessage)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            // Opens the slide image viewer at position 0 with a one-entry list holding the group
            // avatar URL, flagged as a group avatar and labeled with the thread name.
            case 676: {
                AvatarManager avatarManager = app.getAvatarManager();
                String avatarUrl = avatarManager.getGroupAvatarUrl(threadMessage, threadMessage.getGroupAvatar());
                ArrayList<String> listImage = new ArrayList<>();
                listImage.add(avatarUrl);
                ImageList recentImageList = new ImageList(listImage);
                Intent slideImage = new Intent(chatActivity, SlideImageActivity.class);
                slideImage.putExtra("position", 0);
                slideImage.putExtra("listImage", recentImageList);
                slideImage.putExtra("avatar_group", true);
                slideImage.putExtra("name_group", threadMessage.getThreadName());
                chatActivity.startActivity(slideImage);
                break;
            }
            case 197: {
                // For this code, item is the member number as a String; it is wrapped in a
                // one-element list for removeBroadcast.
                String number2 = (String) item;
                ArrayList<String> number2s = new ArrayList<>();
                number2s.add(number2);
                messageBusiness.removeBroadcast(number2s, threadMessage);
                chatActivity.trackingEvent(R.string.ga_category_message_setting, R.string.ga_action_click_remove_member_broadcast,
                        R.string.ga_action_click_remove_member_broadcast);
                break;
            }
            case 198:
                new DeleteThreadTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, threadMessage);
                break;
            case 199: {
                Contact contactMakeAdmin = (Contact) item;
                new ChangeAdminTask(threadMessage,
                        contactMakeAdmin.getJidNumber(), true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            }
            case 200: {
                Contact contactMakeMember = (Contact) item;
                new ChangeAdminTask(threadMessage,
                        contactMakeMember.getJidNumber(), false)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            }
            case 201: {
                Contact contactRemove = (Contact) item;
                new KickMemberTask(threadMessage,
                        contactRemove.getJidNumber())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            }
            case 202: {
                Contact stranger = (Contact) item;
                openContactProfile(stranger);
                break;
            }
            case 203: {
                Contact contact = (Contact) item;
                navigator.onAddContact(
                        contact.getJidNumber(), null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Dispatches taps by view id. Most branches read threadMessage without a null check, so the
     * thread must have loaded before the first tap.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Restores the toolbar that onCreateView hid, then pops this fragment.
            case R.id.iv_back:
                chatActivity.getToolBar().setVisibility(View.VISIBLE);
                chatActivity.getSupportFragmentManager().popBackStack();
                break;
            case R.id.layout_admin_permission:
                Intent intent = new Intent(chatActivity, AdminPermissionActivity.class);
                intent.putExtra("DATA", threadMessage.getId());
                chatActivity.startActivity(intent);
                break;
            case R.id.layout_avatar:
            case R.id.tv_title:
                // Avatar and title taps only act for one-to-one threads. A saved contact opens
                // through onFriendAdded, a stranger with a phone record through onContactSaved,
                // and anything else through onMediaPicked.
                if (threadMessage.getThreadType() == 0) {
                    String friendNumber = threadMessage.getSoloNumber();
                    Contact contact = contactBusiness.getContactFromNumber(friendNumber);
                    if (contact != null) {
                        navigator.onFriendAdded(contact.getPhoneNumber());
                    } else if (threadMessage != null && threadMessage.isStranger() && threadMessage.getStrangerPhoneNumber() != null) {
                        navigator.onContactSaved(threadMessage.getStrangerPhoneNumber(), null, null);
                    } else {
                        navigator.onMediaPicked(
                                friendNumber);
                    }
                }
                break;
            case R.id.layout_block:
                // An already blocked number is unblocked at once, with no dialog. An unblocked
                // number first gets a confirm dialog, and only its positive button sends the
                // block. Both paths act only for type 0 threads.
                boolean isBlock = blockBusiness.isBlockNumber(
                        threadMessage.getSoloNumber());

                if (isBlock) {
                    boolean nextState = !isBlock; // block -> unblock
                    if (threadMessage.getThreadType() == 0) {
                        String stranger = threadMessage.isStranger() ? "1" : "0";
                        requestBlockChange(threadMessage.getSoloNumber(), nextState, stranger);
                    }
                    break;
                }
                ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
                dialog.setHighlightPositive(true);
                dialog.setLabel(String.format(resources.getString(R.string.title_block_number_user), threadMessage.getThreadName()));
                dialog.setMessage(resources.getString(R.string.label_content_block_user));
                dialog.setPositiveLabel(chatActivity.getString(R.string.block));
                dialog.setNegativeLabel(chatActivity.getString(R.string.cancel));
                dialog.setPositiveListener(new DialogCallback<Object>() {
                    @Override
                    public void onPositive(Object item) {
                        boolean nextState = !isBlock;
                        if (threadMessage.getThreadType() == 0) {
                            String stranger = threadMessage.isStranger() ? "1" : "0";
                            requestBlockChange(threadMessage.getSoloNumber(), nextState, stranger);
                        }
                    }
                });
                dialog.setNegativeListener(new ClickCallback() {
                    @Override
                    public void onNegativeClick(Object item) {

                    }
                });
                dialog.show();


                break;
            case R.id.layout_change_avatar:
                // The user must still be joined, and must then be an admin or have the group's
                // change-name-and-avatar permission, before the avatar menu opens.
                if (!threadMessage.isJoined()) {
                    chatActivity.showToast(resources.getString(R.string.e416_not_allow_invite), Toast.LENGTH_LONG);
                    return;
                }
                if (threadMessage.isAdmin() || threadMessage.isPermissionGroupChangeNameAvatar()) {
                    showAvatarPicker();
                } else {
                    chatActivity.showToast(resources.getString(R.string.title_admin_off_permission));
                }
                break;
            case R.id.layout_change_background:
                chatActivity.openBackgroundPicker();
                break;
            case R.id.layout_delete:
                confirmDeleteAllMessages();
                break;
            case R.id.layout_disband_group:
                // The positive choice comes back to onItemViewClicked with action 251, which
                // starts DisbandGroupTask.
                String okLabel1 = resources.getString(R.string.disband_the_group);
                String cancelLabel1 = resources.getString(R.string.cancel);
                String title1 = resources.getString(R.string.label_title_disband_the_group);
                DialogHelper.getInstance().showConfirm(chatActivity, "", title1, okLabel1, cancelLabel1,
                        dialogListener, null, 251);
                break;
            case R.id.layout_edit_name:
                if (threadMessage == null) {
                    return;
                }
                // Group renames need the user to be joined and either an admin or holding the
                // change-name permission. Broadcast threads can always be renamed.
                if (threadMessage.getThreadType() == 1) {
                    if (!threadMessage.isJoined()) {
                        chatActivity.showToast(resources.getString(R.string.e416_not_allow_invite), Toast.LENGTH_LONG);
                        return;
                    }
                    if (threadMessage.isAdmin()
                            || threadMessage.isPermissionGroupChangeNameAvatar()) {
                        showRenameDialog(resources.getString(R.string.app_name), threadMessage.getThreadName());
                    } else {
                        chatActivity.showToast(resources.getString(R.string.title_admin_off_permission));
                    }
                } else if (threadMessage.getThreadType() == 4) {
                    showRenameDialog(resources.getString(R.string.title_rename_broadcast), threadMessage.getThreadName());
                }
                break;
            case R.id.layout_encryption_e2e:
                // The row toggles from the thread's stored state, while the switch branch below
                // uses the switch's new checked value.
                if (threadMessage != null) {
                    if (threadMessage.isEncryptThread()) {
                        setEncryptEnabled(0);
                    } else {
                        setEncryptEnabled(1);
                    }
                }

                break;
            case R.id.layout_header_add_member:
            case R.id.layout_header_add_member_group:
                // Type 3 threads go to navigator.onErrorMessage with the server id. Type 1 needs
                // admin rights or the add-member permission. Other types open the invite screen
                // directly. Current phone numbers are passed so they can be excluded.
                if (threadMessage.getThreadType() == 3) {
                    navigator.onErrorMessage(
                            threadMessage.getServerId());
                } else if (threadMessage.getThreadType() == 1) {
                    if (!threadMessage.isAdmin() && !threadMessage.isPermissionGroupAddMember()) {
                        chatActivity.showToast(resources.getString(R.string.title_admin_off_permission));
                    } else {
                        ArrayList<String> exceptNumbers =
                                threadMessage.getPhoneNumbers();
                        navigator.onInviteFriends(exceptNumbers,
                                threadMessage);
                    }

                } else {
                    ArrayList<String> exceptNumbers =
                            threadMessage.getPhoneNumbers();
                    navigator.onInviteFriends(exceptNumbers,
                            threadMessage);
                }
                break;
            case R.id.layout_header_off_hiden:
                if (threadMessage != null) {
                    boolean isHidden = threadMessage.getHiddenThread() == 1;
                    if (isHidden) {
                        showUnhideThreadDialog();
                    } else {
                        // Whether a hide PIN is stored decides which hide flow
                        // showHideThreadDialog runs.
                        String hidePassword = app.getPreferences().getString("PREF_PIN_HIDE_THREAD_CHAT", "");
                        boolean hasPassword = !TextUtils.isEmpty(hidePassword);
                        showHideThreadDialog(hasPassword);
                    }
                }
                break;
            case R.id.layout_header_off_noti:
                // One-to-one threads are looked up by solo number and all other types by server
                // id. The current off state is passed as the new on state, so each tap flips it: a
                // muted thread passes true and gets turned on.
                boolean currentSoundOff = threadMessage.getThreadType() == 0 ?
                        AppSettingsManager.getInstance(chatActivity).isInNoNotifList(
                                threadMessage.getSoloNumber())
                        : AppSettingsManager.getInstance(chatActivity).isInNoNotifList(threadMessage.getServerId());
                setNotifyEnabled(currentSoundOff);
                break;
            case R.id.layout_header_search:
                Intent searchIntent = new Intent(app, SearchMessageActivity.class);
                searchIntent.putExtra("thread_message_id", threadId);
                // Opens message search for this thread with request code 1001, so the result
                // returns to the activity.
                chatActivity.startActivityForResult(searchIntent, 1001);
                break;
            case R.id.layout_header_profile:
                if (threadMessage != null && threadMessage.getThreadType() == 0) {
                    String friendNumber = threadMessage.getSoloNumber();
                    Contact contact = contactBusiness.getContactFromNumber(friendNumber);
                    if (contact != null) {
                        navigator.onFriendAdded(contact.getPhoneNumber());
                    } else if (threadMessage.isStranger() && threadMessage.getStrangerPhoneNumber() != null) {
                        navigator.onContactSaved(threadMessage.getStrangerPhoneNumber(), null, null);
                    } else {
                        navigator.onMediaPicked(
                                friendNumber);
                    }
                }
                break;
            case R.id.layout_invite_qr_group:
                // The group server id goes into a bundle under key_group_id, nested in the intent
                // as DATA with TYPE 1.
                Bundle bundle = new Bundle();
                bundle.putString("key_group_id", threadMessage.getServerId());
                Intent qrIntent = new Intent(chatActivity, QRAddGroupActivity.class);
                qrIntent.putExtra("TYPE", 1);
                qrIntent.putExtra("DATA", bundle);
                startActivity(qrIntent);
                break;
            case R.id.layout_leave_group:
                if (threadMessage != null && threadMessage.getThreadType() == 4) {
                    confirmDeleteBroadcast();
                } else {
                    confirmLeaveGroup();
                }
                break;
            case R.id.layout_list_member:
                // For storage threads the member row opens message search, matching the label set
                // in refreshThreadInfo. For other threads it opens ManageMemberActivity with list
                // type 0.
                if (threadMessage.isStorageThread()) {
                    Intent newIntent = new Intent(app, SearchMessageActivity.class);
                    newIntent.putExtra("thread_message_id", threadId);
                    chatActivity.startActivityForResult(newIntent, 1001);
                } else {
                    Intent manageMember = new Intent(chatActivity, ManageMemberActivity.class);
                    manageMember.putExtra("thread_id", threadId);
                    manageMember.putExtra("type_members_list", 0);
                    startActivity(manageMember);
                }
                break;
            case R.id.layout_report_user:
                MoreOptionsDialogs.showReportVideoDialog(chatActivity);
                break;
            case R.id.layout_security:
                // The row flips the switch in code before sending, so the switch and the request
                // always carry the same value.
                boolean groupPrivate = !buttonSwitchSecurity.isChecked();
                buttonSwitchSecurity.setChecked(groupPrivate);
                setGroupPrivacy(groupPrivate);
                break;
            case R.id.layout_ware_house:
                Intent packages = new Intent(chatActivity, WarehouseActivity.class);
                packages.putExtra("thread_id", threadId);
                chatActivity.startActivity(packages);
                break;
            case R.id.button_switch_encryption_e2e:
                setEncryptEnabled(buttonSwitchEncryptionE2e.isChecked() ? 1 : 0);
                break;
            case R.id.button_switch_security:
                // A ToggleButton flips its checked state before its click listener runs, so
                // isChecked() here already holds the requested value.
                setGroupPrivacy(buttonSwitchSecurity.isChecked());
                break;
            default:
                break;
        }
    }
}
