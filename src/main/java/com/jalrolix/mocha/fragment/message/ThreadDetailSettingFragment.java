/*
 * Shows and edits the settings of one chat thread inside the chat activity's right drawer, where
 * the back button closes the drawer. The thread is found by an id taken from the arguments or the
 * saved state. On resume, loadThreadInfo loads the ThreadMessage, and updateViewsByThreadType
 * picks one setup method for each thread type; each setup method shows or hides rows in a header
 * view that sits above a RecyclerView of members, with a footer below. Clicks go through onClick.
 * Context-menu and confirm-dialog choices come back through onItemViewClicked as numeric ids.
 * Server operations run as AsyncTasks that show a progress dialog and report errors. Listeners and
 * the Handler exist only between onResume and onPause, and EventBus registration lasts from
 * onCreate to onDestroy.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.constant.MessageConstants;
import app.chat.CompleteListener;
import app.chat.DataLoadListener;
import app.chat.TextListener;
import app.chat.ThreadMessageListener;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;
import core.common.base.network.response.ChatOperationResult;

import com.bumptech.glide.load.engine.GlideException;
import common.core.base.model.thread.ThreadItem;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.activity.SearchMessageActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.adapter.contact.ContactAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AppSettingsManager;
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
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.helper.invite.GroupAction;
import com.jalrolix.mocha.module.chat.invite_qr_group.QRAddGroupActivity;
import com.jalrolix.mocha.module.chat.setting.ManageMemberActivity;
import com.jalrolix.mocha.module.chat.setting.admin_permission.AdminPermissionActivity;
import com.jalrolix.mocha.network.file.UploadListener;
import com.jalrolix.mocha.network.file.UploadRequest;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import app.chat.DismissListener;
import com.jalrolix.mocha.ui.dialog.EditNoteDialog;
import com.jalrolix.mocha.ui.dialog.MessageDialog;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Settings screen of a chat thread
 */
public class ThreadDetailSettingFragment extends Fragment implements DataLoadListener, ThreadMessageListener, CompleteListener,
        ViewItemListener, TextListener, View.OnClickListener {

    /**
     * Log tag for every Logger call here, including the calls in the inner AsyncTask classes.
     */
    private final String tag = ThreadDetailSettingFragment.class.getSimpleName();

    /**
     * Set in initViews from the activity. The inner task classes read it in their field
     * initializers, so no task may be created before onCreateView has run.
     */
    private Resources resources;
    /**
     * Points to this fragment only while it is resumed. It is the listener handed to the confirm
     * dialogs, so their choices reach onItemViewClicked only while it is set.
     */
    private ViewItemListener settingListener;
    private LayoutInflater layoutInflater;
    private ApplicationController appController;
    /**
     * Assigned by a cast in onAttach, so attaching to any other activity type throws
     * ClassCastException before the callback check runs.
     */
    private ChatActivity chatActivity;
    private ContactBusiness2 contactBusiness;
    private MessageBusiness messageBusiness;
    /**
     * The thread being shown. loadThreadInfo reassigns it from threadId, and a failed lookup sets
     * it to null.
     */
    private ThreadMessage threadMessage;
    /**
     * Created lazily by the first updateMemberList call. Its presence tells later calls that the
     * RecyclerView, its header and its footer are already set up.
     */
    private ContactAdapter memberAdapter;
    private HeaderFooterAdapter headerFooterAdapter;
    /**
     * Result of the last LoadMemberListTask. The broadcast setup shows it right away, before it
     * starts a fresh load.
     */
    private ArrayList<Contact> memberList;
    /**
     * Holds at most one running load; reloadMemberList and onPause cancel it before it is replaced
     * or dropped.
     */
    private LoadMemberListTask memberListTask;
    /**
     * Created in onResume and set to null in onPause. Listener callbacks post their UI work
     * through it so that the work runs on the main thread.
     */
    private Handler handler;
    private View headerView;
    private View footerView;
    private RecyclerView recyclerView;
    private RelativeLayout groupProfileLayout;
    private RelativeLayout soloContactLayout;
    private RelativeLayout addFriendLayout;
    private RelativeLayout groupLeaveLayout;
    private RelativeLayout backgroundLayout;
    private RelativeLayout silentLayout;
    private RelativeLayout createPollLayout;
    private RelativeLayout blockContactLayout;
    private RelativeLayout groupPrivateLayout;
    private RelativeLayout groupDocumentLayout;
    private RelativeLayout deleteAllMsgLayout;
    private RelativeLayout imageTogetherLayout;
    private RelativeLayout searchingLayout;
    private RelativeLayout hiddenThreadLayout;
    private RelativeLayout encryptMsgLayout;
    private RelativeLayout adminPermissionLayout;
    private RelativeLayout layoutInviteQrGroup;
    private RelativeLayout layoutListMember;
    private SwitchButton silentCheckbox;
    private SwitchButton groupPrivateCheckbox;
    private SwitchButton blockCheckbox;
    private SwitchButton encryptCheckbox;
    private ImageView backgroundImage;
    private RoundedImageView threadAvatar;// avatar for group or broadcast thread
    private ImageView groupAvatarEdit;
    private ImageView backButton;
    private ImageView hiddenThreadIcon;
    private RoundedImageView contactAvatar;//avatar for solo thread
    private TextView groupNameView;//name group
    private View groupNameLayout;
    private TextView adminsTitle;
    private TextView makeAdminTitle;
    private TextView groupAvatarText;
    private TextView contactAvatarText;//avatar for solo thread
    private TextView addFriendText;
    private TextView hiddenThreadText;
    private TextView memberListText;
    private EllipsisTextView contactName;//name for solo thread
    private EllipsisTextView contactStatus;
    private View groupAvatarView;
    private View viewListMember;
    private Button addFriendButton;
    private TextView showFullMemberText;
    /**
     * Set to true by the footer's show-full-member click. Reset to false on every thread load and
     * on every resume.
     */
    private boolean showFullMemberList = false;
    /**
     * Read by updateMakeAdminVisibility to choose whether the make-admin title is shown.
     */
    private boolean canMakeAdmin = false;
    /**
     * The host activity, cast in onAttach and cleared in onDetach.
     */
    private ThreadSettingCallback callback;
    /**
     * Local thread id, stored under the key "id" in both the arguments and the saved state.
     */
    private int threadId;

    /**
     * Runs after onCreateView, so an id in the arguments wins over the id that onCreateView read
     * from the saved state. loadThreadInfo in onResume then uses the result.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(tag, "onActivityCreated: ");
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent.
            threadId = getArguments().getInt("id");
        } else if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("id");
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the header and footer, passing container only for layout parameters (attach is
     * false). It then finds every row and switch. It must run before setClickListeners and before
     * any setup method, since those dereference these fields.
     */
    private void initViews(View parentView, ViewGroup container) {

        resources = chatActivity.getResources();
        layoutInflater = (LayoutInflater) chatActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        footerView = layoutInflater.inflate(R.layout.footer_message_setting, container, false);
        headerView = layoutInflater.inflate(R.layout.header_detail_setting, container, false);

        showFullMemberText = footerView.findViewById(R.id.message_setting_show_full_member);
        addFriendButton = headerView.findViewById(R.id.message_setting_add_friend_btn);
        groupProfileLayout = headerView.findViewById(R.id.message_setting_group_profile);
        soloContactLayout = headerView.findViewById(R.id.layout_info_contact_solo);
        addFriendLayout = headerView.findViewById(R.id.message_setting_layout_add_friend);
        backgroundLayout = headerView.findViewById(R.id.message_setting_background_layout);
        silentLayout = headerView.findViewById(R.id.message_setting_slient_layout);
        blockContactLayout = headerView.findViewById(R.id.message_setting_block_contact);
        createPollLayout = headerView.findViewById(R.id.message_setting_create_poll);
        groupPrivateLayout = headerView.findViewById(R.id.message_setting_group_private_layout);
        groupDocumentLayout = headerView.findViewById(R.id.message_setting_group_document_layout);
        groupLeaveLayout = headerView.findViewById(R.id.message_setting_group_leave_layout);
        deleteAllMsgLayout = headerView.findViewById(R.id.message_setting_delete_all_msg);
        searchingLayout = headerView.findViewById(R.id.message_searching_layout);
        imageTogetherLayout = headerView.findViewById(R.id.message_setting_image_together_layout);
        adminPermissionLayout = headerView.findViewById(R.id.layout_admin_permission);
        layoutInviteQrGroup = headerView.findViewById(R.id.layout_invite_qr_group);
        layoutListMember = headerView.findViewById(R.id.message_setting_layout_list_member);
        silentCheckbox = headerView.findViewById(R.id.message_setting_slient_checkbox);
        groupPrivateCheckbox = headerView.findViewById(R.id.message_setting_group_private_checkbox);
        blockCheckbox = headerView.findViewById(R.id.message_setting_block_checkbox);
        groupNameView = headerView.findViewById(R.id.message_setting_group_name_text);
        adminsTitle = headerView.findViewById(R.id.message_setting_title_admins);
        makeAdminTitle = headerView.findViewById(R.id.message_setting_title_make_admin);
        addFriendText = headerView.findViewById(R.id.tvw_add_friend);
        backgroundImage = headerView.findViewById(R.id.message_setting_background_image);
        groupAvatarView = headerView.findViewById(R.id.message_setting_group_avatar);
        groupNameLayout = headerView.findViewById(R.id.message_setting_group_name);
        threadAvatar = headerView.findViewById(R.id.thread_avatar);
        contactAvatar = headerView.findViewById(R.id.img_avatar_contact);
        groupAvatarEdit = headerView.findViewById(R.id.message_setting_group_avatar_edit);
        groupAvatarText = headerView.findViewById(R.id.message_setting_group_avatar_text);
        contactAvatarText = headerView.findViewById(R.id.tvw_avatar_contact);
        contactName = headerView.findViewById(R.id.tvw_contact_name);
        contactStatus = headerView.findViewById(R.id.tvw_contact_status);
        backButton = headerView.findViewById(R.id.ab_back_btn);

        // Clears any bitmap left in the background preview image.
        backgroundImage.setImageBitmap(null);

        recyclerView = parentView.findViewById(R.id.recycler_view);

        hiddenThreadLayout = headerView.findViewById(R.id.rlHiddenThread);
        hiddenThreadText = headerView.findViewById(R.id.tvHiddenThread);
        hiddenThreadIcon = headerView.findViewById(R.id.ivHiddenThread);

        encryptMsgLayout = headerView.findViewById(R.id.rlEncryptMsg);
        encryptCheckbox = headerView.findViewById(R.id.tgbEncryptMsg);

        viewListMember = headerView.findViewById(R.id.rlAvatarGroup);
        memberListText = headerView.findViewById(R.id.tv_list_member);

        // With this flag, each row also takes the pressed and other drawable states of its
        // children, so touching the switch inside a row highlights the whole row.
        backgroundLayout.setAddStatesFromChildren(true);
        blockContactLayout.setAddStatesFromChildren(true);
        createPollLayout.setAddStatesFromChildren(true);
        soloContactLayout.setAddStatesFromChildren(true);
        silentLayout.setAddStatesFromChildren(true);
        groupPrivateLayout.setAddStatesFromChildren(true);
        // Search and hide-thread rows start visible for every thread type. The storage-thread
        // setup hides the hide-thread row again.
        searchingLayout.setVisibility(View.VISIBLE);
        hiddenThreadLayout.setVisibility(View.VISIBLE);

    }

    /**
     * The flag is not read. Each call returns a new, empty list.
     */
    private ArrayList<Contact> buildEmptyMemberList(boolean showFullList) {

        return new ArrayList<>();
    }

    /**
     * With three admin numbers this yields the admin-list title followed by " (3)". With a null
     * admin list it yields the title alone.
     */
    private String buildAdminTitle() {

        if (threadMessage.getAdminNumbers() != null) { // nho cuoc nao thi ko co admin
            return resources.getString(R.string.title_admin_list) + " (" + threadMessage.getAdminNumbers().size() + ")";
        }
        return resources.getString(R.string.title_admin_list);
    }

    /**
     * Opens a text dialog limited to 30 characters and prefilled with the current name. The
     * network check runs when Save is pressed, not when the dialog opens. Type 1 threads are
     * renamed through RenameGroupTask and type 4 threads through MessageBusiness.renameBroadcast;
     * other types do nothing.
     */
    private void showRenameDialog(String mTitle, String oldName) {
        final String strTitle = mTitle;
        EditNoteDialog dialog = new EditNoteDialog(chatActivity, true);
        dialog.setCheckEnable(true);
        dialog.setAutoFocus(true);
        dialog.setLabel(strTitle);
        dialog.setMessage(null);
        dialog.setOldContent(oldName);
        dialog.setMaxLength(30);
        dialog.setNegativeLabel(resources.getString(R.string.exit));
        dialog.setPositiveLabel(resources.getString(R.string.save));
        dialog.setPositiveListener(new DialogCallback<String>() {
            @Override
            public void onPositive(String value) {
                String newName = "";
                // Leading and trailing spaces are dropped before sending: "  Team " becomes
                // "Team".
                newName = value.trim();
                final String nName = newName;
                if (NetworkHelper.isConnected(chatActivity)) {
                    if (threadMessage != null && threadMessage.getThreadType() == 1) {
                        new RenameGroupTask(threadMessage, nName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (threadMessage != null && threadMessage.getThreadType() == 4) {
                        messageBusiness.renameBroadcast(nName, threadMessage);
                    }
                } else {
                    chatActivity.showErrorDialog(resources.getString(R.string.error_internet_disconnect), null);
                }
            }
        });
        // Runs on every dismissal, whichever button closed the dialog, so the soft keyboard does
        // not stay open.
        dialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss2() {
                chatActivity.hideKeyboard();
            }
        });
        dialog.show();
    }

    /**
     * Closes the loading dialog left open by the avatar upload. It then stores a local group
     * notice saying the current user changed the avatar, carrying the new file name, and tells
     * listeners that the group avatar changed.
     */
    private void sendAvatarChangeNotify(String fileName) {
        chatActivity.hideLoadingDialog();
        String senderNumber = appController.getAccountBusiness().getPhoneNumber();
        // The notice text is formatted with the localized word for "you" as the actor.
        String message = String.format(chatActivity.getString(R.string.msg_noti_change_avatar_group), appController.getResources().getString(R.string.you));
        Date date = new Date();
        MessageBusiness messageBusiness = appController.getMessageBusiness();
        // The packet id is a fixed literal, the same one the leave notice in LeaveGroupTask uses.
        messageBusiness.insertNewMessageNotifyGroup(appController, threadMessage, "packetId-leave-111",
                threadMessage.getServerId(), senderNumber, message,
                org.jivesoftware.smack.w.MessagePacket.SubType.groupAvatar, date.getTime(), fileName, GroupAction.changeAvatar.name());
        appController.getMessageBusiness().notifyChangeGroupAvatar(threadMessage);
    }

    /**
     * state 1 turns end-to-end encryption on and 0 turns it off. When connected, it sends the
     * toggle message, makes the switch match and refreshes the chat detail. When not connected, it
     * shows an error and sets the switch to the opposite of the requested state: a tap asking for
     * 1 leaves the switch off.
     */
    private void setEncryptEnabled(int state) {
        if (threadMessage == null) {
            chatActivity.showToast(R.string.e601_error_but_undefined);
            return;
        }

        // Checks the app's server connection instead of NetworkHelper, because the toggle is sent
        // as a message over that connection.
        if (appController.getConnection().isConnected()) {
            appController.getMessageBusiness().sendMessageEnableEncrypt(state, threadMessage);
            encryptCheckbox.setChecked(state == 1);
            chatActivity.refreshDetail();
        } else {
            chatActivity.showToast(R.string.e604_error_connect_server);
            encryptCheckbox.setChecked(state != 1);
        }
    }

    /**
     * Picks the profile screen in this order: own number opens my profile; a saved contact id
     * opens the friend profile; a stranger phone record found through the music business opens the
     * stranger profile. Otherwise the number profile opens.
     */
    private void openMemberProfile(Contact contact) {
        String myNumber = appController.getAccountBusiness().getPhoneNumber();
        String destinationNumber = contact.getJidNumber(); //phone number for normal user

        if (myNumber != null && myNumber.equals(destinationNumber)) {
            NavigationHelper.openMyProfile(chatActivity);
        } else {
            String contactId = contact.getContactId(); //contact in Contact list
            if (contactId != null) {
                callback.openFriendProfile(contactId);
            } else {
                StrangerPhoneNumber strangerPhoneNumber = appController.getMusicBusiness().findStrangerPhoneNumber(destinationNumber);
                if (strangerPhoneNumber != null) {
                    callback.openStrangerProfile(strangerPhoneNumber, null, null);
                } else {
                    StrangerInfo strangerInfo = contactBusiness.getStrangerInfo(destinationNumber);
                    if (strangerInfo == null) {
                        // A stranger record is saved from the contact only when none exists for
                        // that number; the number profile opens in both cases.
                        contactBusiness.saveStranger(contact, false);
                    }
                    callback.openNumberProfile(destinationNumber);
                }
            }
        }
    }

    /**
     * hasPin tells whether a hide-thread PIN is already stored. With a PIN, SettingActivity opens
     * at once. Without one, a confirm dialog explains hiding first, and its positive button opens
     * SettingActivity with a different fragment extra.
     */
    private void showHideThreadDialog(boolean hasPin) {
        Intent intent = new Intent(chatActivity, SettingActivity.class);
        if (hasPin) {
            intent.putExtra("fragment", 22);
            chatActivity.launchActivity(intent, true);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(chatActivity, true);
            confirmDialog.setMessage(chatActivity.getString(R.string.msg_popup_hide_thread_chat));
            confirmDialog.setPositiveLabel(chatActivity.getString(R.string.set_pin));
            confirmDialog.setLabel(chatActivity.getString(R.string.hide_thread_chat));
            confirmDialog.setNegativeLabel(chatActivity.getString(R.string.cancel));
            confirmDialog.setPositiveListener(new DialogCallback<Object>() {
                @Override
                public void onPositive(Object value) {
                    Intent intent = new Intent(chatActivity, SettingActivity.class);
                    intent.putExtra("fragment", 21);
                    chatActivity.launchActivity(intent, true);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Confirms unhiding by thread name. On OK it clears the hidden flag, persists the thread and
     * switches the row back to offering "hide".
     */
    private void showUnhideThreadDialog() {
        if (threadMessage == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(chatActivity, true);
        confirmDialog.setLabel(chatActivity.getString(R.string.confirm));
        confirmDialog.setMessage(String.format(chatActivity.getString(R.string.msg_popup_unhide_thread_with), threadMessage.getThreadName()));
        confirmDialog.setPositiveLabel(chatActivity.getString(R.string.ok));
        confirmDialog.setNegativeLabel(chatActivity.getString(R.string.cancel));
        confirmDialog.setPositiveListener(new DialogCallback<Object>() {
            @Override
            public void onPositive(Object value) {
                threadMessage.setHiddenThread(0);
                appController.getMessageBusiness().updateThreadMessage(threadMessage);
                updateHiddenThreadUi(false);
            }
        });
        confirmDialog.show();
    }

    /**
     * Reloads members only for type 1 and type 4 threads; every other type returns without
     * starting a task. The only difference between the two branches is that groups also rebuild
     * the admin title text.
     */
    private void reloadMemberList() {
        if (threadMessage == null) {
            return;
        }
        if (threadMessage.getThreadType() == 1) {
            adminsTitle.setVisibility(View.GONE);
            adminsTitle.setText(buildAdminTitle());

            //start get list contact
            if (memberListTask != null) {
                // cancel(true) may interrupt the worker. A cancelled AsyncTask calls onCancelled
                // instead of onPostExecute, so a stale result cannot overwrite a newer one.
                memberListTask.cancel(true);
                memberListTask = null;
            }
            memberListTask = new LoadMemberListTask(showFullMemberList);
            memberListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (threadMessage.getThreadType() == 4) {
            adminsTitle.setVisibility(View.GONE);

            //start get list contact
            if (memberListTask != null) {
                memberListTask.cancel(true);
                memberListTask = null;
            }
            memberListTask = new LoadMemberListTask(showFullMemberList);
            memberListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Sends one block-list entry, with state 1 to block and 0 to unblock, through BlockListManager
     * while a loading dialog shows. On a transport error the switch goes back to !isBlock. On a
     * 200 reply a notice is inserted into the thread; any other code, or a parse failure, only
     * shows the generic error.
     */
    private void blockContact(final String number, final boolean isBlock, String isStranger) {
        ArrayList<BlockNumber> blockContacts = new ArrayList<>();
        // Example: blocking 0123 sends BlockNumber("0123", 1); unblocking sends state 0.
        int state = isBlock ? 1 : 0;
        BlockNumber contactBlock = new BlockNumber(number, state);
        blockContacts.add(contactBlock);
        chatActivity.showLoadingDialog("", resources.getString(R.string.processing), true);
        BlockListManager.getInstance(appController).updateBlockList(blockContacts, new BlockListManager.BlockCallback() {

            @Override
            public void onError(int statusCode) {
                chatActivity.hideLoadingDialog();
                String msg = "";
                // Status -2 is the one case given the no-internet message; every other status gets
                // the generic error text.
                if (statusCode == -2) {
                    msg = resources.getString(R.string.error_internet_disconnect);
                } else {
                    msg = resources.getString(R.string.e601_error_but_undefined);
                }
                // Reverts the optimistic change the row or switch made before this call.
                blockCheckbox.setChecked(!isBlock);
                chatActivity.showErrorDialog(msg, null);
            }

            @Override
            public void onSuccess(String response) {
                chatActivity.hideLoadingDialog();
                try {
                    JSONObject objResult = new JSONObject(response);
                    // optInt returns 0 when "code" is missing, and 0 falls into the default error
                    // branch.
                    int code = objResult.optInt("code");
                    switch (code) {
                        case 200:
                            String strNotify;
                            if (isBlock) {
                                strNotify = String.format(resources.getString(R.string.msg_block_success), threadMessage.getThreadName());
                            } else {
                                strNotify = String.format(resources.getString(R.string.msg_unblock_success), threadMessage.getThreadName());
                            }
                            // The block or unblock notice is stored in the thread as sent from the
                            // current user's number, then announced through notifyNewMessage so
                            // that the open chat shows it.
                            ReengMessage reengMsg = messageBusiness.insertMessageNotify(strNotify, number,
                                    appController.getAccountBusiness().getPhoneNumber(),
                                    threadMessage, 1, TimeHelper.getCurrentTime());
                            messageBusiness.notifyNewMessage(reengMsg, threadMessage);

                            refreshContactSetting(number);
                            break;
                        default:
                            String errorString = chatActivity.getResources().getString(R.string.e601_error_but_undefined);
                            chatActivity.showErrorDialog(errorString, null);
                            break;
                    }
                } catch (Exception e) {
                    Logger.logException(tag, "Exception", e);
                    String errorString = chatActivity.getResources().getString(R.string.e601_error_but_undefined);
                    chatActivity.showErrorDialog(errorString, null);
                }
            }
        });
    }

    /**
     * A null list is replaced by a new empty list. Only the first call passes its list to the new
     * adapter. Later calls just call notifyDataSetChanged, so the adapter keeps the list instance
     * it was built with.
     */
    private void updateMemberList(ArrayList<Contact> list) {
        if (list == null || list.isEmpty()) {
            list = new ArrayList<>();
        }
        if (memberAdapter == null) {
            memberAdapter = new ContactAdapter(appController, list, null, 7);
            recyclerView.setLayoutManager(new LinearLayoutManager(chatActivity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // The member adapter is wrapped so that the header (all settings rows) and the footer
            // scroll as part of the same RecyclerView.
            headerFooterAdapter = new HeaderFooterAdapter(memberAdapter);
            recyclerView.setAdapter(headerFooterAdapter);

            // The header and footer are attached only after the wrapping adapter is installed, so
            // until the first call here no settings row is on screen.
            LoadMoreHelper.addHeaderView(recyclerView, headerView);
            LoadMoreHelper.addFooterView(recyclerView, footerView);

            setMemberClickListeners();
        } else {
            memberAdapter.notifyDataSetChanged();
        }

        if ((list.size() == 0) ||
                threadMessage != null && threadMessage.getAdminNumbers() != null && !threadMessage.getAdminNumbers().isEmpty()
                        && !(threadMessage.getThreadType() == 4)) {
            adminsTitle.setVisibility(View.GONE);
        } else {
            adminsTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Only groups (type 1) get a composed avatar; the member-avatar view is passed in as well.
     */
    private void updateThreadAvatar() {
        if (threadMessage.getThreadType() == 1) {
            appController.getAvatarLoader().setGroupAvatar(threadAvatar, viewListMember, threadMessage);
        }
    }

    /**
     * Called from the group setup and from the admin-change event, so the shared-documents row
     * stays hidden in both paths.
     */
    private void hideDocumentLayout() {
        groupDocumentLayout.setVisibility(View.GONE);
    }

    /**
     * Refreshes the business references and looks up the thread by threadId. A miss sets
     * threadMessage to null and leaves the views as they were; a hit rebuilds every row through
     * updateViewsByThreadType.
     */
    private void loadThreadInfo() {
        contactBusiness = appController.getContactBusiness();
        messageBusiness = appController.getMessageBusiness();
        threadMessage = messageBusiness.getThreadById(threadId);
        if (threadMessage == null) {
            return;
        }
        Logger.debug(tag, "setComponentViews setting");

        // Each fresh load starts with the short member list until the footer is tapped again.
        showFullMemberList = false;

        //apply on UI
        updateViewsByThreadType();
    }

    /**
     * Called once app data finishes loading. The early return skips everything when the fragment
     * is not resumed; in that case onResume does this work later, because isDataReady is then
     * true.
     */
    @Override
    public void onComplete2() {
        if (handler == null)
            return;
        // These listeners are the same ones onResume adds when data is already ready, and onPause
        // removes them.
        messageBusiness.addConfigGroupListener(this);
        ListenerManager.getInstance().addContactListener(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadThreadInfo();
                showFullMemberList = false;
            }
        });
    }

    /**
     * Reloads the thread on the main thread through the Handler.
     */
    @Override
    public void onRetry2() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadThreadInfo();
            }
        });
    }

    /**
     * Casts the activity twice: once to ChatActivity for UI calls and once to
     * ThreadSettingCallback for navigation. A host lacking either type fails here with
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.debug(tag, "onAttach");
        super.onAttach(activity);
        chatActivity = (ChatActivity) activity;
        appController = (ApplicationController) chatActivity.getApplicationContext();
        appController.getSettingBusiness();
        try {
            callback = (ThreadSettingCallback) activity;
        } catch (ClassCastException e) {
            Logger.logError(tag, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * One dispatcher for every header and footer view. The ids are registered in
     * setClickListeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_setting_create_poll:
                 // Opens poll creation for this thread with no source message, an origin value of
                 // 1 and sentMsg false.
                 callback.openCreatePoll(threadMessage, null, null, 1, false);
                break;
            case R.id.message_setting_show_full_member:
                // The flag is set before the reload so that the new LoadMemberListTask is built
                // with it.
                showFullMemberList = true;
                reloadMemberList();
                break;
            case R.id.message_setting_title_make_admin:
                // The make-admin title asks the server to make the current user's own number an
                // admin of this thread.
                String mynumber = appController.getAccountBusiness().getPhoneNumber();
                new ChangeAdminTask(threadMessage, mynumber, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.message_setting_background_layout:
                // The drawer is closed before the background picker opens, so the picker is not
                // shown behind it.
                chatActivity.closeRightDrawer();
                chatActivity.openBackgroundPicker();
                break;
            case R.id.message_setting_slient_layout:
                boolean chekced = silentCheckbox.isChecked();
                silentCheckbox.setChecked(!chekced);
                // falls through: the row, like the switch itself, keeps the switch's new state
            case R.id.message_setting_slient_checkbox:
                // Kept in the muted-thread list that the notifier reads, by the keys the thread
                // settings use: solo number for solo threads (type 0), server id otherwise (group 1, other 2).
                int threadType = threadMessage.getThreadType();
                // A group with server id G that is being muted is stored as ThreadItem(G, 1, 1),
                // with true. A broadcast (type 4) with the switch off is stored as
                // ThreadItem(serverId, 0, 2), with false.
                AppSettingsManager.getInstance(appController).setThreadNoNotif(new ThreadItem(threadType == 0
                        ? threadMessage.getSoloNumber() : threadMessage.getServerId(), silentCheckbox.isChecked() ? 1 : 0,
                        threadType == 0 || threadType == 1 ? threadType : 2), silentCheckbox.isChecked());
                break;
            case R.id.message_setting_add_friend_btn:
                // Type 3 opens the broadcast invite by server id. Groups need admin rights or the
                // add-member permission. Every other type opens the invite picker with the
                // thread's current numbers preselected.
                if (threadMessage.getThreadType() == 3) {
                    callback.openBroadcastInvite(threadMessage.getServerId());
                } else if (threadMessage.getThreadType() == 1) {
                    if (threadMessage.isAdmin() || threadMessage.isPermissionGroupAddMember()) {
                        ArrayList<String> phoneNumberSelected = threadMessage.getPhoneNumbers();
                        callback.inviteMembers(phoneNumberSelected, threadMessage);
                    } else {
                        chatActivity.showToastMessage(resources.getString(R.string.title_admin_off_permission));
                    }
                } else {
                    ArrayList<String> phoneNumberSelected = threadMessage.getPhoneNumbers();
                    callback.inviteMembers(phoneNumberSelected, threadMessage);
                }
                break;
            case R.id.message_setting_group_name:
                // This case and the solo-contact case are the only ones in this switch that return
                // or skip when no thread is loaded.
                if (threadMessage == null) return;
                if (threadMessage.getThreadType() == 1) {
                    // A group the user has not joined cannot be renamed; the toast uses duration
                    // value 1.
                    if (threadMessage.isJoined()) {
                        if (threadMessage.isAdmin() || threadMessage.isPermissionGroupChangeNameAvatar()) {
                            showRenameDialog(resources.getString(R.string.title_rename_group), threadMessage.getThreadName());
                        } else {
                            chatActivity.showToastMessage(resources.getString(R.string.title_admin_off_permission));
                        }
                    } else {
                        chatActivity.showToastWithDuration(resources.getString(R.string.e416_not_allow_invite), 1);
                    }
                } else if (threadMessage.getThreadType() == 4) {
                    showRenameDialog(resources.getString(R.string.title_rename_broadcast), threadMessage.getThreadName());
                }
                break;
            case R.id.message_setting_group_avatar:
                // Only joined members with admin rights or the name/avatar permission get the
                // camera/gallery menu. The pick comes back as id 112 or 113 in onItemViewClicked.
                if (!threadMessage.isJoined()) {
                    chatActivity.showToastWithDuration(resources.getString(R.string.e416_not_allow_invite), 1);
                    return;
                }
                if (threadMessage.isAdmin() || threadMessage.isPermissionGroupChangeNameAvatar()) {
                    showAvatarPickMenu();
                } else {
                    chatActivity.showToastMessage(resources.getString(R.string.title_admin_off_permission));
                }
                break;

            case R.id.layout_info_contact_solo:
                // Applies only to solo threads (type 0), though the official, music-room and
                // storage layouts show this row as well. The order is: saved contact, then
                // stranger thread with a phone record, then plain number profile.
                if (threadMessage != null) {
                    if (threadMessage.getThreadType() == 0) {
                        String number = threadMessage.getSoloNumber();
                        Contact contact = contactBusiness.getContactByNumber(number);
                        if (contact != null) {
                            callback.openFriendProfile(contact.getContactId());
                        } else if (threadMessage.isStranger() && threadMessage.getStrangerPhoneNumber() != null) {
                            callback.openStrangerProfile(threadMessage.getStrangerPhoneNumber(), null, null);
                        } else {
                            callback.openNumberProfile(number);
                        }
                    }
                }
                break;

            case R.id.layout_invite_qr_group: {
                // The QR screen gets the group's server id inside a Bundle under "DATA", with TYPE
                // 1.
                Bundle bundle = new Bundle();
                bundle.putString("key_group_id", threadMessage.getServerId());
                Intent intent = new Intent(chatActivity, QRAddGroupActivity.class);
                intent.putExtra("TYPE", 1);
                intent.putExtra("DATA", bundle);
                startActivity(intent);
                break;
            }
            case R.id.layout_admin_permission: {
                Intent intent = new Intent(chatActivity, AdminPermissionActivity.class);
                // The admin-permission screen gets the thread's local id from the loaded
                // ThreadMessage, while the member list below uses the threadId field.
                intent.putExtra("DATA", threadMessage.getId());
                chatActivity.startActivity(intent);
                break;
            }
            case R.id.message_setting_layout_list_member: {
                Intent listMember = new Intent(chatActivity, ManageMemberActivity.class);
                listMember.putExtra("thread_id", threadId);
                listMember.putExtra("type_members_list", 0);
                startActivity(listMember);
                break;
            }
            case R.id.message_setting_block_checkbox:
                // A switch has already toggled itself by the time its click listener runs, so
                // isChecked here is the requested state. Only solo threads are blocked.
                boolean ischecked = blockCheckbox.isChecked();
                if (threadMessage.getThreadType() == 0) {
                    String numberblock = threadMessage.getSoloNumber();
                    String block = "0";
                    if (threadMessage.isStranger()) {
                        block = "1";
                    }
                    blockContact(numberblock, ischecked, block);
                }
                break;
            case R.id.message_setting_block_contact: {
                // A row click does not toggle the switch, so the code flips it by hand first. If
                // the server call fails, onError in blockContact flips it back.
                boolean newState = !blockCheckbox.isChecked();
                blockCheckbox.setChecked(newState);
                String numberBlock = threadMessage.getSoloNumber();
                String strangerF2 = "0";
                if (threadMessage.getThreadType() == 0) {
                    if (threadMessage.isStranger()) {
                        strangerF2 = "1";//stranger
                    }
                    blockContact(numberBlock, newState, strangerF2);
                }
                break;
            }
            case R.id.message_setting_group_leave_layout:
                // Type 4 threads get the delete-broadcast confirm; every other type gets the
                // leave-group confirm.
                if (threadMessage != null && threadMessage.getThreadType() == 4) {
                    confirmDeleteBroadcast();
                } else {
                    confirmLeaveGroup();
                }
                break;

            case R.id.message_searching_layout:
                // Started through the activity with request code 1001, so the result is delivered
                // to ChatActivity and not to this fragment.
                Intent intent = new Intent(appController, SearchMessageActivity.class);
                intent.putExtra("thread_message_id", threadId);
                chatActivity.startActivityForResult(intent, 1001);
                break;

            case R.id.message_setting_image_together_layout:
                Intent previewImage = new Intent(appController, PreviewImageActivity.class);
                // The preview is started from the application context, so it gets
                // FLAG_ACTIVITY_NEW_TASK. The "private" extra tells the preview whether the thread
                // is private or encrypted.
                previewImage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                previewImage.putExtra("thread_message_id", threadId);
                previewImage.putExtra("private", threadMessage.isPrivateOrEncrypt());
                chatActivity.startActivity(previewImage);
                break;

            case R.id.message_setting_group_document_layout:
                callback.openSharedDocuments(threadMessage);
                break;
            case R.id.message_setting_group_private_layout:
                // Same row/switch pattern as blocking: the row flips the switch itself.
                // MakeGroupPrivateTask reverts the switch if the server refuses.
                boolean isCheck = !groupPrivateCheckbox.isChecked();
                groupPrivateCheckbox.setChecked(isCheck);
                setGroupPrivate(isCheck);
                break;
            case R.id.message_setting_group_private_checkbox:
                setGroupPrivate(groupPrivateCheckbox.isChecked());
                break;

            case R.id.message_setting_delete_all_msg:
                confirmDeleteAllMessages();
                break;
            case R.id.ab_back_btn:
                chatActivity.closeRightDrawer();
                break;

            case R.id.rlHiddenThread:
                if (threadMessage != null) {
                    if (threadMessage.getHiddenThread() == 1) {
                        showUnhideThreadDialog();
                    } else {
                        // A PIN counts as set when the stored preference is a non-empty string.
                        showHideThreadDialog(!TextUtils.isEmpty(appController.getPreferences().getString("PREF_PIN_HIDE_THREAD_CHAT", "")));
                    }
                }
                break;
            case R.id.rlEncryptMsg:
                if (threadMessage != null) {
                    // The row toggles from the thread's stored encryption flag, while the switch
                    // case below uses the switch's new state.
                    if (threadMessage.isEncryptThread()) {
                        setEncryptEnabled(0);
                    } else {
                        setEncryptEnabled(1);
                    }
                }
                break;
            case R.id.tgbEncryptMsg:
                setEncryptEnabled(encryptCheckbox.isChecked() ? 1 : 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Relies on onAttach having set chatActivity already, which the fragment lifecycle
        // guarantees before onCreate.
        super.onCreate(savedInstanceState);
        chatActivity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        chatActivity.setMediaListener(this);
        // Registration here is paired with unregister in onDestroy. EventBus requires at least one
        // @Subscribe method, and this class has two.
        EventBus.getDefault().register(this);
    }

    /**
     * Only builds the view hierarchy and wires clicks. If data is ready it preloads the thread
     * from saved state; filling the views waits for onResume or onComplete2.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(tag, "[perform] onCreateView");
        //get data from saveInstanceState
        contactBusiness = appController.getContactBusiness();
        messageBusiness = appController.getMessageBusiness();
        if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("id");
            // -1 is the only id treated as "no thread". The lookup is also skipped while app data
            // is still loading.
            if (threadId != -1) {
                if (appController.isDataReady()) {
                    threadMessage = messageBusiness.findThreadByThreadId(threadId);
                }
            }
        }
        View parentView = inflater.inflate(R.layout.fragment_recycle_view, container, false);

        // initViews must come before setClickListeners, which dereferences the views it finds.
        initViews(parentView, container);
        setClickListeners();
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(tag, "onDetach");
        super.onDetach();
        // After detach the callback is null. DeleteAllMessagesTask checks for that before calling
        // it.
        callback = null;
    }

    /**
     * Delivered on the main thread. Action 2 marks the thread hidden, persists it and shows a
     * success toast. Action 0 does the same marking and, 200 ms later, shows a dialog with the
     * setup-success texts. Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideThreadChatEvent(ThreadListFragmentRecycleView.HideThreadChatEvent event) {
        if (event == null) return;
        if (event.action == 2) {
            if (threadMessage != null) {
                threadMessage.setHiddenThread(1);
                appController.getMessageBusiness().updateThreadMessage(threadMessage);
                chatActivity.showToastMessage(String.format(chatActivity.getString(R.string.hide_thread_success), threadMessage.getThreadName()));
            }
        } else if (event.action == 0) {
            threadMessage.setHiddenThread(1);
            appController.getMessageBusiness().updateThreadMessage(threadMessage);
            // Posting through a view runs the dialog on the UI thread after a 200 ms delay.
            hiddenThreadText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDialog messageDialog = new MessageDialog(chatActivity, true);
                    messageDialog.setLabel(chatActivity.getString(R.string.setup_successfull));
                    messageDialog.setMessage(chatActivity.getString(R.string.msg_setup_pin_success));
                    messageDialog.setButtonLabel(chatActivity.getString(R.string.permission_understood));
                    messageDialog.show();
                }
            }, 200L);
        }
    }

    /**
     * Undoes everything onResume set up: listeners, the Handler and settingListener. It also
     * cancels the running member load, so no result arrives while the fragment is paused.
     */
    @Override
    public void onPause() {
        Logger.debug(tag, "onPause");
        ListenerManager.getInstance().removeLoadDataListener(this);
        ListenerManager.getInstance().removeContactListener(this);
        messageBusiness.removeConfigGroupListener(this);
        settingListener = null;
        if (handler != null) {
            handler = null;
        }
        if (memberListTask != null) {
            memberListTask.cancel(true);
            memberListTask = null;
        }
        super.onPause();
    }

    /**
     * The load-data listener is added on every resume. When data is already ready, the config and
     * contact listeners are added and the thread loads at once; otherwise onComplete2 does this
     * when loading ends.
     */
    @Override
    public void onResume() {
        Logger.debug(tag, "onResume");
        super.onResume();
        handler = new Handler();
        settingListener = this;

        ListenerManager.getInstance().addLoadDataListener(this);
        if (appController.isDataReady()) {
            messageBusiness.addConfigGroupListener(this);
            ListenerManager.getInstance().addContactListener(this);
            loadThreadInfo();
            showFullMemberList = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under "id", the same key onCreateView and onActivityCreated read back.
        savedInstanceState.putInt("id", threadId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Acts only on events for this thread that carry a message. An enable_e2e message sets the
     * switch from its state (1 means on). A text message carrying a temporary pre-key, in a thread
     * not yet marked encrypted, turns the switch on. Only the switch changes here, not the stored
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadDetailSettingEvent(ThreadDetailSettingEvent event) {
        if (event != null && event.getMessage() != null && event.getThreadId() == threadId) {
            if (event.getMessage().getMessageType() == MessageConstants.MessageType.enable_e2e) {
                encryptCheckbox.setChecked(event.getMessage().getStateEnableE2E() == 1);
            } else if (event.getMessage().getMessageType() == MessageConstants.MessageType.text && !TextUtils.isEmpty(event.getMessage().getPreKeyTmp()) && !threadMessage.isEncryptThread()) {
                encryptCheckbox.setChecked(true);
            }
        }
    }

    @Override
    public void onEmpty() {
        //do nothing
    }

    @Override
    public void onTextSubmitted(String text, boolean state) {
    }

    /**
     * The submitted text is passed, with the group's server id, to the group avatar upload. When
     * offline, a toast shows and nothing is uploaded.
     */
    @Override
    public void onTextChanged(String text) {
        if (!NetworkHelper.isConnected(appController)) {
            chatActivity.showToast(R.string.update_fail_not_internet);
            return;
        }
        UploadListener listener = new UploadListener() {
            @Override
            public void onUploadStarted(UploadRequest request) {
                chatActivity.showLoadingDialog("", R.string.waiting);
            }

            @Override
            public void onUploadFailed(UploadRequest request, int statusCode, String errorMsg) {
                chatActivity.hideLoadingDialog();
                chatActivity.showToast(R.string.update_infor_fail);
            }

            @Override
            public void onUploadComplete(UploadRequest request, String response) {
                chatActivity.hideLoadingDialog();
                try {
                    String resultString = response;
                    JSONObject jsonObject = new JSONObject(resultString);
                    // A reply without "code" keeps 0 and falls into the default failure toast.
                    int code = 0;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                    switch (code) {
                        case 200:
                            String avartaDate = "";
                            // A 200 reply without "avatar_date" leaves the date empty, and
                            // updateGroupAvatar then does nothing.
                            if (jsonObject.has("avatar_date")) {
                                avartaDate = jsonObject.getString("avatar_date");
                                // The new avatar date is saved on the thread and persisted before
                                // the download starts.
                                threadMessage.setGroupAvatar(avartaDate);
                                appController.getMessageBusiness().updateThreadMessage(threadMessage);
                            }
                            updateGroupAvatar(avartaDate);
                            break;

                        // 403 gets its own no-admin-permission message; every other non-200 code
                        // shares the generic failure toast.
                        case 403:
                            chatActivity.showToast(R.string.e402_no_permission_admin);
                            break;
                        default:
                            chatActivity.showToast(R.string.update_infor_fail);
                            break;
                    }
                } catch (Exception e) {
                    Logger.logError(tag, "JSONException", e);
                    chatActivity.showToast(R.string.update_infor_fail);
                }
            }

            @Override
            public void onProgress(UploadRequest request, long progress, long total, int fileType, long totalSize) {
            }
        };
        appController.getNotificationBusiness().uploadGroupAvatar(threadMessage.getServerId(), text, listener);
    }

    @Override
    public void onTabSelected(int newTabId) {
    }

    /**
     * true makes the row offer "unhide" with the show icon; false makes it offer "hide" with the
     * hidden icon.
     */
    private void updateHiddenThreadUi(boolean hiddenThread) {
        if (hiddenThread) {
            hiddenThreadText.setText(chatActivity.getString(R.string.unhide_thread));
            hiddenThreadIcon.setImageResource(R.drawable.ic_chat_setting_show_thread);
        } else {
            hiddenThreadIcon.setImageResource(R.drawable.ic_chat_setting_hidden_thread);
            hiddenThreadText.setText(chatActivity.getString(R.string.hide_thread_chat));
        }
    }

    /**
     * Registers both the rows and the switches inside them. Each pair has its own case in onClick,
     * because a row click does not toggle its switch.
     */
    private void setClickListeners() {
        groupNameLayout.setOnClickListener(this);
        groupAvatarView.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        soloContactLayout.setOnClickListener(this);
        createPollLayout.setOnClickListener(this);
        blockContactLayout.setOnClickListener(this);
        silentLayout.setOnClickListener(this);
        silentCheckbox.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        makeAdminTitle.setOnClickListener(this);
        showFullMemberText.setOnClickListener(this);
        groupLeaveLayout.setOnClickListener(this);
        deleteAllMsgLayout.setOnClickListener(this);
        imageTogetherLayout.setOnClickListener(this);
        searchingLayout.setOnClickListener(this);
        groupPrivateLayout.setOnClickListener(this);
        groupPrivateCheckbox.setOnClickListener(this);
        blockCheckbox.setOnClickListener(this);
        groupDocumentLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        hiddenThreadLayout.setOnClickListener(this);
        encryptMsgLayout.setOnClickListener(this);
        encryptCheckbox.setOnClickListener(this);
        adminPermissionLayout.setOnClickListener(this);
        layoutInviteQrGroup.setOnClickListener(this);
        layoutListMember.setOnClickListener(this);
    }

    /**
     * Builds the per-member menu. Broadcasts offer view-profile for the user's own entry or a
     * saved contact, and remove for anyone but the user. Other threads offer view profile, kick
     * (not for oneself), and make-member or make-admin depending on whether the number is already
     * an admin. An empty menu is not shown.
     */
    private void showMemberActionMenu(Contact contact) {
        ArrayList<String> adminNumbers = threadMessage.getAdminNumbers();
        String memberNumber = contact.getJidNumber();
        String mnumber = appController.getAccountBusiness().getPhoneNumber();
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        MenuItem makeAdminItem = new MenuItem(resources.getString(R.string.make_admin),
                -1, contact, 199);
        MenuItem makeMemberItem = new MenuItem(resources.getString(R.string.make_member),
                -1, contact, 200);
        MenuItem kickMemberItem = new MenuItem(resources.getString(R.string.kick_member),
                -1, contact, 201);
        MenuItem viewProfileItem = new MenuItem(resources.getString(R.string.view_profile),
                -1, contact, 202);
        MenuItem deleteItem = new MenuItem(resources.getString(R.string.title_remove_member_broadcast)
                , -1, contact.getJidNumber(), 197);
        if (threadMessage.getThreadType() == 4) {
            if ((!TextUtils.isEmpty(memberNumber) && !TextUtils.isEmpty(mnumber) && memberNumber.equals(mnumber))
                    || contact.getContactId() != null) {
                menuItemList.add(viewProfileItem);
            }
            if (!TextUtils.isEmpty(memberNumber) && !TextUtils.isEmpty(mnumber) && !memberNumber.equals(mnumber)) {
                menuItemList.add(deleteItem);
            }
        } else {
            menuItemList.add(viewProfileItem);
            // Example: the current user, already an admin, tapping their own row gets view profile
            // and make member, with no kick.
            if (!memberNumber.equals(mnumber)) {
                menuItemList.add(kickMemberItem);
            }
            if (adminNumbers.contains(memberNumber)) {
                menuItemList.add(makeMemberItem);
            } else {
                menuItemList.add(makeAdminItem);
            }
        }
        if (!menuItemList.isEmpty()) {
            // The chosen item's id and entry come back to onItemViewClicked.
            DialogHelper.getInstance().showContextMenu(chatActivity, null, menuItemList, this);
        }
    }

    /**
     * Camera is listed before gallery. Their ids, 113 and 112, are routed to the host callback in
     * onItemViewClicked.
     */
    private void showAvatarPickMenu() {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        MenuItem selectPhotoFromLibraryItem = new MenuItem(resources.getString(R.string.select_from_gallery),
                -1, null, 112);
        MenuItem cameraItem = new MenuItem(resources.getString(R.string.capture_image),
                -1, null, 113);
        menuItemList.add(cameraItem);
        menuItemList.add(selectPhotoFromLibraryItem);
        DialogHelper.getInstance().showContextMenu(chatActivity, null, menuItemList, this);
    }

    /**
     * Shared target for the context menus and the confirm dialogs. 129, 239 and 198 come from the
     * confirms; the others come from the menus. The entry is a Contact for 199 to 203 and a String
     * number for 197. executeOnExecutor needs API 11, which the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onItemViewClicked(View v, Object entry, int menuId) {
        switch (menuId) {
            case 129:
                // THREAD_POOL_EXECUTOR runs the task in parallel rather than queuing it behind
                // other AsyncTasks on the default serial executor.
                new LeaveGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, threadMessage);
                break;
            case 113:
                callback.openCamera();
                break;
            case 112:
                callback.openGallery();
                break;
            case 199:
                new ChangeAdminTask(threadMessage, ((Contact) entry).getJidNumber(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 200:
                new ChangeAdminTask(threadMessage, ((Contact) entry).getJidNumber(), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 201:
                new KickMemberTask(threadMessage, ((Contact) entry).getJidNumber()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 239:
                new DeleteAllMessagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, threadMessage);
                break;
            case 202:
                openMemberProfile((Contact)entry);
                break;
            case 203:
                callback.openMemberDetail(((Contact) entry).getJidNumber(), null);
                break;
            case 198:
                new DeleteThreadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, threadMessage);
                break;
            case 197:
                // Item 197 was built with the member's number string as its entry, so it is cast
                // back to String here.
                String number = (String) entry;
                ArrayList<String> phoneNumberSelected = new ArrayList<>();
                phoneNumberSelected.add(number);
                // Broadcast members are removed through MessageBusiness directly, without a
                // progress dialog or task.
                messageBusiness.removeBroadcast(phoneNumberSelected, threadMessage);
                chatActivity.trackGaEvent(R.string.ga_category_message_setting, R.string.ga_action_click_remove_member_broadcast, R.string.ga_action_click_remove_member_broadcast);
                break;
            default:
                break;
        }
    }

    /**
     * The confirm answers with id 239 through settingListener, which starts DeleteAllMessagesTask.
     */
    private void confirmDeleteAllMessages() {
        Logger.info(tag, "confirmDeleteAllMsgGroup");
        String actionStr = resources.getString(R.string.ok);
        String cancelStr = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.delete_all_msg_in_group);
        String content = resources.getString(R.string.msg_delete_all_msg_in_group);
        DialogHelper.getInstance().showConfirm(chatActivity, title, content, actionStr, cancelStr,
                settingListener, null, 239);
    }

    /**
     * The confirm answers with id 198, which starts DeleteThreadTask.
     */
    private void confirmDeleteBroadcast() {
        String actionStr = resources.getString(R.string.ok);
        String cancelStr = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.title_delete_broadcast);
        String content = resources.getString(R.string.msg_delete_broadcast);
        DialogHelper.getInstance().showConfirm(chatActivity, title, content, actionStr, cancelStr,
                settingListener, null, 198);
    }

    /**
     * The confirm answers with id 129, which starts LeaveGroupTask for the current thread.
     */
    private void confirmLeaveGroup() {
        String actionStr = resources.getString(R.string.ok);
        String cancelStr = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.title_leave_groupchat);
        String content = resources.getString(R.string.msg_leave_group);
        DialogHelper.getInstance().showConfirm(chatActivity, title, content, actionStr, cancelStr,
                settingListener, null, 129);
    }

    private void refreshContactSetting(String number) {
        appController.getSettingBusiness().isBlocked(number);
    }

    /**
     * Downloads the new group avatar by file name, then records the change notice. The notice is
     * sent whether the download succeeds or fails. With no activity or an empty name, nothing
     * happens.
     */
    protected void updateGroupAvatar(String avartaDate) {
        if (chatActivity == null) return;
        final String fileName = avartaDate;
        if (!TextUtils.isEmpty(fileName)) {
            appController.getAvatarLoader().downloadGroupAvatar(threadMessage, fileName, new ImageLoader.BitmapCallback() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    sendAvatarChangeNotify(fileName);
                }

                @Override
                public void onLoadFailed(String errorCause, GlideException exception) {
                    sendAvatarChangeNotify(fileName);
                }
            });
        }
    }

    /**
     * Called when contact data is loaded. It refreshes the current member rows and rebuilds every
     * view from a fresh thread lookup on the main thread.
     */
    @Override
    public void onDataLoaded(final ArrayList<Contact> allContacts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged();
                }
                loadThreadInfo();
            }
        });
    }

    /**
     * Ignores updates for other threads and updates that arrive before a thread is loaded. 203
     * refreshes the avatar, 200 the name, 201 everything including members, and 202 the
     * admin-dependent rows.
     */
    @Override
    public void onThreadMessageSelected(ThreadMessage threadMessage, int type) {
        if (this.threadMessage == null || threadMessage.getId() != this.threadMessage.getId()) return;
        switch (type) {
            case 203:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateThreadAvatar();
                    }
                });
                break;
            case 200:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field through the outer instance, because the parameter of the
                        // same name shadows it; the name is read when the runnable runs.
                        groupNameView.setText(ThreadDetailSettingFragment.this.threadMessage.getThreadName());
                    }
                });
                break;
            case 201:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadThreadInfo();
                        reloadMemberList();
                        groupNameView.setText(ThreadDetailSettingFragment.this.threadMessage.getThreadName());
                    }
                });
                break;
            case 202:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateAdminOptions();
                        hideDocumentLayout();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The footer's show-full-member text is hidden on every call, whatever canMakeAdmin is.
     */
    private void updateMakeAdminVisibility() {
        if (canMakeAdmin) {
            makeAdminTitle.setVisibility(View.VISIBLE);
        } else {
            makeAdminTitle.setVisibility(View.GONE);
        }
        showFullMemberText.setVisibility(View.GONE);
    }

    /**
     * Type checks come before isStorageThread, so a storage thread whose type is 0 to 4 gets that
     * type's layout. An unknown type hides every optional row and shows an empty list. For every
     * path, the mute switch and the hide-thread row are then synced from stored settings.
     */
    private void updateViewsByThreadType() {
        if (threadMessage.getThreadType() == 0) {
            setupSoloLayout();
            onViewsUpdated();
        } else if (threadMessage.getThreadType() == 1) {
            setupGroupLayout();
            onViewsUpdated();
        } else if (threadMessage.getThreadType() == 2) {
            setupOfficialLayout();
            onViewsUpdated();
        } else if (threadMessage.getThreadType() == 3) {
            setupMusicRoomLayout();
        } else if (threadMessage.getThreadType() == 4) {
            setupBroadcastLayout();
            onViewsUpdated();
        } else if (threadMessage.isStorageThread()) {
            setupStorageThreadLayout();
        } else {
            Logger.error(tag, "invalid type thread chat: " + threadMessage.getThreadType());

            groupProfileLayout.setVisibility(View.GONE);
            soloContactLayout.setVisibility(View.GONE);
            createPollLayout.setVisibility(View.GONE);
            silentLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
            blockContactLayout.setVisibility(View.GONE);
            groupPrivateLayout.setVisibility(View.GONE);
            groupDocumentLayout.setVisibility(View.GONE);
            addFriendLayout.setVisibility(View.GONE);
            adminsTitle.setVisibility(View.GONE);
            makeAdminTitle.setVisibility(View.GONE);
            // Hiding the footer leaves only the settings header above an empty list.
            footerView.setVisibility(View.GONE);// auto show full list
            groupLeaveLayout.setVisibility(View.GONE);
            deleteAllMsgLayout.setVisibility(View.GONE);
            imageTogetherLayout.setVisibility(View.GONE);
            encryptMsgLayout.setVisibility(View.GONE);
            adminPermissionLayout.setVisibility(View.GONE);
            layoutInviteQrGroup.setVisibility(View.GONE);
            layoutListMember.setVisibility(View.GONE);

            updateMemberList(new ArrayList<Contact>());
        }
        // Uses the same key rule as the mute click: the solo number for type 0 and the server id
        // for every other type.
        silentCheckbox.setChecked(AppSettingsManager.getInstance(appController).isInNoNotifList(
                threadMessage.getThreadType() == 0 ? threadMessage.getSoloNumber() : threadMessage.getServerId()));
        if (threadMessage.getHiddenThread() == 1) {
            updateHiddenThreadUi(true);
        } else {
            updateHiddenThreadUi(false);
        }
    }

    private void onViewsUpdated() {

    }

    /**
     * Storage threads keep only the contact-style header, with a fixed name and icon, plus
     * delete-all and shared-images rows. The hide-thread row that initViews made visible is hidden
     * here.
     */
    private void setupStorageThreadLayout() {
        groupProfileLayout.setVisibility(View.GONE);
        soloContactLayout.setVisibility(View.VISIBLE);
        createPollLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
        blockContactLayout.setVisibility(View.GONE);
        groupPrivateLayout.setVisibility(View.GONE);
        groupDocumentLayout.setVisibility(View.GONE);
        addFriendLayout.setVisibility(View.GONE);
        adminsTitle.setVisibility(View.GONE);
        makeAdminTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);// auto show full list
        groupLeaveLayout.setVisibility(View.GONE);
        hiddenThreadLayout.setVisibility(View.GONE);
        deleteAllMsgLayout.setVisibility(View.VISIBLE);
        imageTogetherLayout.setVisibility(View.VISIBLE);
        adminPermissionLayout.setVisibility(View.GONE);
        layoutInviteQrGroup.setVisibility(View.GONE);
        layoutListMember.setVisibility(View.GONE);

        contactName.setText(chatActivity.getString(R.string.storage_thread));
        contactStatus.setVisibility(View.GONE);
        contactAvatar.setImageResource(R.drawable.ic_avatar_storage_thread);

        updateMemberList(new ArrayList<Contact>());
    }

    /**
     * Broadcasts use the group header without the avatar edit icon and with a fixed broadcast
     * icon. The add-member row gets broadcast labels and the footer stays visible.
     */
    private void setupBroadcastLayout() {
        groupProfileLayout.setVisibility(View.VISIBLE);
        soloContactLayout.setVisibility(View.GONE);
        addFriendLayout.setVisibility(View.VISIBLE);
        addFriendText.setText(resources.getString(R.string.add_friend_chat_group));
        addFriendButton.setText(resources.getString(R.string.menu_add_friend));
        createPollLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        blockContactLayout.setVisibility(View.GONE);
        groupPrivateLayout.setVisibility(View.GONE);
        groupDocumentLayout.setVisibility(View.GONE);
        adminsTitle.setVisibility(View.GONE);
        makeAdminTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        groupLeaveLayout.setVisibility(View.GONE);
        deleteAllMsgLayout.setVisibility(View.GONE);
        imageTogetherLayout.setVisibility(View.GONE);

        //init headerView
        groupAvatarEdit.setVisibility(View.GONE);
        groupNameView.setText(threadMessage.getThreadName());
        threadAvatar.setImageResource(R.drawable.ic_broadcast_group);
        groupAvatarText.setVisibility(View.GONE);

        // Shows the previous load's member list before starting a new load.
        updateMemberList(memberList);

        reloadMemberList();

    }

    /**
     * Builds the group header and rows. Admin-only rows follow updateAdminOptions and feature
     * switches. Joined state controls the leave row, the add button and the admin title. The setup
     * ends with an empty list and a fresh member load.
     */
    private void setupGroupLayout() {
        groupProfileLayout.setVisibility(View.VISIBLE);
        soloContactLayout.setVisibility(View.GONE);
        createPollLayout.setVisibility(View.VISIBLE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        blockContactLayout.setVisibility(View.GONE);
        addFriendLayout.setVisibility(View.VISIBLE);
        deleteAllMsgLayout.setVisibility(View.VISIBLE);
        imageTogetherLayout.setVisibility(View.VISIBLE);
        groupAvatarView.setVisibility(View.VISIBLE);
        updateAdminOptions();
        hideDocumentLayout();
        showFullMemberText.setText(R.string.show_full_member);
        groupNameView.setText(threadMessage.getThreadName());
        addFriendButton.setText(resources.getString(R.string.add_friend_chat_group));

        appController.getAvatarLoader().setGroupAvatar(threadAvatar, viewListMember, threadMessage);
        // The admin-permission row needs both admin rights and the feature switch.
        if (threadMessage.isAdmin() && appController.getAvatarBusiness().isAdminPermissionEnabled()) {
            adminPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            adminPermissionLayout.setVisibility(View.GONE);
        }
        if (appController.getAvatarBusiness().isInviteQrGroupEnabled()) {
            // Example: a non-admin with add-member permission in a private group does not see the
            // QR invite row; the same user in a public group does.
            if (threadMessage.isAdmin() || (!threadMessage.isPrivateThread() && threadMessage.isPermissionGroupAddMember())) {
                layoutInviteQrGroup.setVisibility(View.VISIBLE);
            } else {
                layoutInviteQrGroup.setVisibility(View.GONE);
            }
        } else {
            layoutInviteQrGroup.setVisibility(View.GONE);
        }
        layoutListMember.setVisibility(View.VISIBLE);
        if (threadMessage.isJoined()) {
            adminsTitle.setText(buildAdminTitle());
            groupLeaveLayout.setVisibility(View.VISIBLE);
            addFriendButton.setEnabled(true);
            updateMakeAdminVisibility();
        } else {
            adminsTitle.setVisibility(View.GONE);
            groupLeaveLayout.setVisibility(View.GONE);
            showFullMemberText.setVisibility(View.GONE);
            makeAdminTitle.setVisibility(View.GONE);
            addFriendButton.setEnabled(false);
        }
        if (threadMessage != null) {
            memberListText.setText(threadMessage.getThreadName());
            // Example: a group of five people, admins included, shows the member-list title
            // formatted with "5".
            memberListText.setText(String.format(
                    getString(R.string.title_mess_setting_list_member), String.valueOf(threadMessage.getListAllMemberIncludeAdmin(appController).size())));
        }

        footerView.setVisibility(View.VISIBLE);
        updateMemberList(new ArrayList<Contact>());
        reloadMemberList();
    }

    /**
     * Official threads use the contact-style header with the thread name and an "officials"
     * status. The avatar comes from the RoomInfo found by server id, and every group row is
     * hidden.
     */
    private void setupOfficialLayout() {
        groupProfileLayout.setVisibility(View.GONE);
        soloContactLayout.setVisibility(View.VISIBLE);
        addFriendLayout.setVisibility(View.GONE);
        createPollLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        blockContactLayout.setVisibility(View.GONE);
        groupPrivateLayout.setVisibility(View.GONE);
        groupDocumentLayout.setVisibility(View.GONE);
        adminsTitle.setVisibility(View.GONE);
        makeAdminTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);// auto show full list
        groupLeaveLayout.setVisibility(View.GONE);
        deleteAllMsgLayout.setVisibility(View.GONE);
        imageTogetherLayout.setVisibility(View.GONE);
        adminPermissionLayout.setVisibility(View.GONE);
        layoutInviteQrGroup.setVisibility(View.GONE);
        layoutListMember.setVisibility(View.GONE);

        //name layout
        contactName.setText(threadMessage.getThreadName());
        //status view
        contactStatus.setVisibility(View.VISIBLE);
        contactStatus.setText(resources.getString(R.string.menu_officials));

        //load avatar
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        RoomInfo entry = appController.getGroupBusiness().getThreadByServerId(threadMessage.getServerId());
        appController.getAvatarLoader().setOfficialAvatar(contactAvatar, avatarSize, entry.getAvatarUrl(), entry, false);

        updateMemberList(new ArrayList<Contact>());
    }

    /**
     * Fills the contact-style header for a one-to-one thread from whichever source exists. The
     * order is: a saved contact, then a stranger thread with its phone record, then stored
     * stranger info, and finally the bare number.
     */
    private void setupSoloLayout() {
        groupProfileLayout.setVisibility(View.GONE);
        soloContactLayout.setVisibility(View.VISIBLE);
        addFriendText.setText(resources.getString(R.string.add_friend_chat_solo));

        createPollLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        blockContactLayout.setVisibility(View.VISIBLE);
        groupPrivateLayout.setVisibility(View.GONE);
        groupDocumentLayout.setVisibility(View.GONE);
        adminsTitle.setVisibility(View.GONE);
        makeAdminTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);// auto show full list
        groupLeaveLayout.setVisibility(View.GONE);
        deleteAllMsgLayout.setVisibility(View.GONE);
        imageTogetherLayout.setVisibility(View.VISIBLE);
        encryptMsgLayout.setVisibility(View.GONE);
        contactStatus.setVisibility(View.VISIBLE);
        adminPermissionLayout.setVisibility(View.GONE);
        layoutInviteQrGroup.setVisibility(View.GONE);
        layoutListMember.setVisibility(View.GONE);
        // The block switch starts from the stored block state for the other side's number.
        boolean isBlocked = appController.getSettingBusiness().isBlocked(threadMessage.getSoloNumber());
        blockCheckbox.setChecked(isBlocked);
        //load avatar
        int size = (int) resources.getDimension(R.dimen.avatar_small_size);
        // The account's pre-key is one of the two keys checked before the encrypt row is shown.
        String privateKey = appController.getAccountBusiness().getCurrentAccount().getPreKey();
        Contact contact = appController.getContactBusiness().getContactByNumber(threadMessage.getSoloNumber());
        if (contact != null) {
            // The encrypt row appears only when encryption is enabled for the account, the contact
            // is an app user, and both the own pre-key and the contact's public key are non-empty.
            if (appController.getAccountBusiness().isEncryptEnabled() && contact.isAppUser()){
                if (!TextUtils.isEmpty(privateKey) && !TextUtils.isEmpty(contact.getPublicKey())){
                    encryptMsgLayout.setVisibility(View.VISIBLE);
                    encryptCheckbox.setChecked(threadMessage.isEncryptThread());
                } else {
                    encryptMsgLayout.setVisibility(View.GONE);
                }
            } else {
                encryptMsgLayout.setVisibility(View.GONE);
            }
            String status = contact.getStatus();
            // A non-empty status is rendered with emoticons; an empty one falls back to the
            // profile-settings text.
            if (status != null && !TextUtils.isEmpty(status)) {
                contactStatus.setEmoticon(appController, status, contact.getStatusId(), status);
            } else {
                contactStatus.setText(resources.getString(R.string.setting_profile));
            }
            contactName.setText(contact.getName());
            appController.getAvatarLoader().setContactAvatar(contactAvatar, contactAvatarText, contact, size);
            if (contact.isAppUser()) {
                addFriendLayout.setVisibility(View.VISIBLE);
            } else {
                addFriendLayout.setVisibility(View.GONE);
            }
        } else {
            // No saved contact. The status starts as "N/A" and is replaced only when stranger info
            // exists.
            String name = null;
            StrangerInfo strangerInfo = appController.getContactBusiness().getStrangerInfo(threadMessage.getSoloNumber());
            String status = "N/A";
            // A stranger thread takes its name from the phone record or falls back to the number,
            // and the add-friend row is hidden in both cases.
            if (threadMessage.isStranger()) {
                StrangerPhoneNumber strangerPhoneNumber = threadMessage.getStrangerPhoneNumber();
                if (strangerPhoneNumber != null) {
                    name = strangerPhoneNumber.getName();
                    appController.getAvatarLoader().setStrangerAvatar(contactAvatar, contactAvatarText, strangerPhoneNumber, threadMessage.getSoloNumber(), name, null, size);
                } else {
                    name = threadMessage.getSoloNumber();
                    appController.getAvatarLoader().setNumberAvatar(contactAvatar, contactAvatarText, threadMessage.getSoloNumber(), size);
                }
                addFriendLayout.setVisibility(View.GONE);
            } else {
                // Non-stranger threads use stored stranger info for the name, the status, the
                // add-friend row and the same encrypt-row rule as contacts.
                if (strangerInfo != null) {
                    name = strangerInfo.getName();
                    status = strangerInfo.getStatus();
                    if (strangerInfo.isAppUser()) {
                        addFriendLayout.setVisibility(View.VISIBLE);
                    } else {
                        addFriendLayout.setVisibility(View.GONE);
                    }
                    if (appController.getAccountBusiness().isEncryptEnabled() && strangerInfo.isAppUser()){
                        if (!TextUtils.isEmpty(privateKey) && !TextUtils.isEmpty(strangerInfo.getPublicKey())){
                            encryptMsgLayout.setVisibility(View.VISIBLE);
                            encryptCheckbox.setChecked(threadMessage.isEncryptThread());
                        } else {
                            encryptMsgLayout.setVisibility(View.GONE);
                        }
                    } else {
                        encryptMsgLayout.setVisibility(View.GONE);
                    }
                } else {
                    name = threadMessage.getSoloNumber();
                    addFriendLayout.setVisibility(View.GONE);
                }
                appController.getAvatarLoader().setNumberAvatar(contactAvatar, contactAvatarText, threadMessage.getSoloNumber(), size);
            }
            // When stranger info exists, its status replaces the default, even for stranger
            // threads.
            if (strangerInfo != null) {
                status = strangerInfo.getStatus();
            }
            // Covers a stranger phone record with a null name: the thread name is then shown.
            if (name == null) {
                name = threadMessage.getThreadName();
            }
            if (status != null && !TextUtils.isEmpty(status)) {
                // Without a stored status id, the status string's hashCode stands in as its id for
                // the emoticon view.
                contactStatus.setEmoticon(appController, status, status.hashCode(), status);
            } else {
                contactStatus.setText(resources.getString(R.string.setting_profile));
            }
            contactName.setText(name);

        }

        updateMemberList(new ArrayList<Contact>());
    }

    /**
     * Music-room threads (type 3) use the contact-style header with the room name and a music-room
     * status. The add-member row is relabeled for rooms. The final reloadMemberList returns at
     * once, since it handles only types 1 and 4.
     */
    private void setupMusicRoomLayout() {
        groupProfileLayout.setVisibility(View.GONE);
        soloContactLayout.setVisibility(View.VISIBLE);
        addFriendLayout.setVisibility(View.VISIBLE);
        addFriendText.setText(resources.getString(R.string.add_friend_chat_group));
        addFriendButton.setText(resources.getString(R.string.add_friend_to_room));// add friend to music room
        createPollLayout.setVisibility(View.GONE);
        silentLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.GONE);
        blockContactLayout.setVisibility(View.GONE);
        groupPrivateLayout.setVisibility(View.GONE);
        groupDocumentLayout.setVisibility(View.GONE);
        adminsTitle.setVisibility(View.GONE);
        makeAdminTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);// auto show full list
        groupLeaveLayout.setVisibility(View.GONE);
        deleteAllMsgLayout.setVisibility(View.GONE);
        imageTogetherLayout.setVisibility(View.GONE);
        adminPermissionLayout.setVisibility(View.GONE);
        layoutInviteQrGroup.setVisibility(View.GONE);
        layoutListMember.setVisibility(View.GONE);

        //name layout
        contactName.setText(threadMessage.getThreadName());
        //status view
        contactStatus.setVisibility(View.VISIBLE);
        contactStatus.setText(resources.getString(R.string.music_room));

        //load avatar
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        RoomInfo entry = appController.getGroupBusiness().getThreadByServerId(threadMessage.getServerId());
        appController.getAvatarLoader().setOfficialAvatar(contactAvatar, avatarSize, entry.getAvatarUrl(), entry, false);

        updateMemberList(new ArrayList<Contact>());

        reloadMemberList();
    }

    /**
     * Tapping a member opens the action menu for admins and for broadcasts, and the profile for
     * everyone else. A long press opens the menu only in broadcasts. Rows whose contact has no raw
     * number are ignored.
     */
    private void setMemberClickListeners() {
        memberAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object entry) {
                Contact contact = (Contact) entry;
                if (threadMessage == null || contact == null || contact.getRawNumber() == null) {
                    return;
                }

                if (threadMessage.isAdmin()) {
                    showMemberActionMenu(contact);
                } else if (threadMessage.getThreadType() == 4) {
                    showMemberActionMenu(contact);
                } else {
                    openMemberProfile(contact);
                }
            }

            @Override
            public void onItemLongClick(View v, int position, Object entry) {
                Contact contact = (Contact) entry;
                if (threadMessage == null || contact == null || contact.getRawNumber() == null) {
                    return;
                }
                if (threadMessage.getThreadType() == 4) {
                    showMemberActionMenu(contact);
                }
            }
        });
        // The scroll handler comes from the application and is created with a null argument.
        recyclerView.addOnScrollListener(appController.createRecyclerScrollHandler(null));
    }

    /**
     * Admins see the private-group switch, synced with the thread, and the avatar edit icon.
     * Non-admins lose the switch and see the edit icon only when the group is not private.
     */
    private void updateAdminOptions() {
        if (threadMessage.isAdmin()) {
            groupPrivateLayout.setVisibility(View.VISIBLE);
            groupPrivateCheckbox.setChecked(threadMessage.isPrivateThread());
            groupAvatarEdit.setVisibility(View.VISIBLE);
        } else {
            groupPrivateLayout.setVisibility(View.GONE);
            if (threadMessage.isPrivateThread()) {
                groupAvatarEdit.setVisibility(View.GONE);
            } else {
                groupAvatarEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The switch has already been set to isPrivate. The task reverts it if the server refuses.
     */
    private void setGroupPrivate(boolean isPrivate) {
        new MakeGroupPrivateTask(threadMessage, isPrivate)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the member list off the main thread and logs how long it took. onPostExecute stores
     * the result, refreshes the list and updates the make-admin title. A cancelled task skips
     * onPostExecute.
     */
    private class LoadMemberListTask extends AsyncTask<Void, Void, ArrayList<Contact>> {
        private boolean showFullList = false;

        public LoadMemberListTask(boolean showfullMemberList) {
            Logger.debug(tag, "GetFriendListAsyncTask: " + showfullMemberList);
            showFullList = showfullMemberList;
        }

        @Override
        protected ArrayList<Contact> doInBackground(Void... params) {
            long start = System.currentTimeMillis();
            // Uses the flag captured when the task was built, so a later change to
            // showFullMemberList does not affect a running load.
            ArrayList<Contact> list = buildEmptyMemberList(showFullList);
            Logger.debug(tag, "GetFriendListAsynctask take: " + (System.currentTimeMillis() - start));
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Contact> result) {
            super.onPostExecute(result);
            memberList = result;
            updateMemberList(memberList);
            updateMakeAdminVisibility();
            Logger.debug(tag, "GetFriendListAsyncTask onPostExecute setting");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Posted on EventBus. onThreadDetailSettingEvent handles it only when getThreadId matches this
     * fragment's threadId.
     */
    public static abstract class ThreadDetailSettingEvent {
        public abstract int getThreadId();

        public abstract ReengMessage getMessage();
    }

    /**
     * Implemented by the host activity, as onAttach enforces. Profile, invite, media and poll
     * navigation all leave this fragment through it.
     */
    public interface ThreadSettingCallback {

        void openFriendProfile(String number);

        void openStrangerProfile(StrangerPhoneNumber strangerPhone, String desc,
                                 String avatarUrl);

        void openNumberProfile(String number);

        void openMemberDetail(String memberOfGroupNumber, String groupId);

        void inviteMembers(ArrayList<String> currentNumbers, ThreadMessage threadMessage);

        void openBroadcastInvite(String broadcastId);

        /**
         * DeleteAllMessagesTask calls this after clearing a thread's messages.
         */
        void onGroupLeft(ThreadMessage threadMessage);

        void openSharedDocuments(ThreadMessage threadMessage);

        void openGallery();

        void openCamera();

        void openCreatePoll(ThreadMessage threadMessage, ReengMessage message, String src,
                                   int originFrom, boolean sentMsg);
    }

    /**
     * async task delete broadcast
     */
    private class DeleteThreadTask extends AsyncTask<ThreadMessage, Void, Void> {
        /**
         * Field initializers read resources, so the task can be built only after initViews. After
         * the thread is deleted, onPostExecute closes the dialog and finishes the whole activity.
         */
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage broadcastThread;

        @Override
        protected Void doInBackground(ThreadMessage... params) {
            broadcastThread = params[0];
            chatActivity.trackGaEvent(R.string.ga_category_message_setting, R.string.delete_broadcast, R.string.delete_broadcast);
            messageBusiness.deleteThreadMessage(broadcastThread);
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
            chatActivity.showProgressDialog(title, waitingMessage);
            super.onPreExecute();
        }

    }

    /**
     * async delete all msg in group
     */
    private class DeleteAllMessagesTask extends AsyncTask<ThreadMessage, Void, Void> {
        /**
         * Clears every message of the thread in the background, then reports through onGroupLeft
         * if a host is still attached.
         */
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage groupThread;

        @Override
        protected Void doInBackground(ThreadMessage... params) {
            groupThread = params[0];
            chatActivity.trackGaEvent(R.string.ga_category_message_setting, R.string.delete_broadcast, R.string.delete_broadcast);
            messageBusiness.deleteAllMsgGroupInThreadMessage(groupThread);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            chatActivity.hideLoadingDialog();
            if (callback != null) {
                callback.onGroupLeft(groupThread);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showProgressDialog(title, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * async task leave group
     */
    private class LeaveGroupTask extends AsyncTask<ThreadMessage, Void, ChatOperationResult> {
        /**
         * The leave request runs in the background. On an accepted reply it stores a local leave
         * notice and reloads the thread. If the reloaded thread has a pin message, the pin is
         * cleared and announced.
         */
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage groupThread;

        @Override
        protected ChatOperationResult doInBackground(ThreadMessage... params) {
            groupThread = params[0];
            chatActivity.trackGaEvent(R.string.ga_category_message_setting, R.string.leave_group, R.string.leave_group);
            return messageBusiness.leaveGroup(groupThread);
        }

        @Override
        protected void onPostExecute(ChatOperationResult restult) {
            chatActivity.hideLoadingDialog();
            int responseCode = restult.getResponseCode();
            // Example: 500 shows the mapped error under the leave title, while 404 counts as left
            // just like 200.
            if (responseCode != 200 && responseCode != 404
                    && responseCode != 415 && responseCode != 416) { // cam chua vao nhom cung xoa
                int error = ContactBusiness.getErrorStringRes(responseCode);
                chatActivity.showErrorDialog(resources.getString(error), title);
            } else {
                String mnumber = appController.getAccountBusiness().getPhoneNumber();
                String message = resources.getString(R.string.msg_noti_leave);
                Date date = new Date();
                MessageBusiness messageBusiness = ThreadDetailSettingFragment.this.messageBusiness;
                messageBusiness.insertNewMessageNotifyGroup(appController, groupThread, "packetId-leave-111",
                        groupThread.getServerId(), mnumber, message,
                        org.jivesoftware.smack.w.MessagePacket.SubType.leave, date.getTime(), null, GroupAction.leave.name());
                // loadThreadInfo replaces threadMessage before the pin check below, so the check
                // runs on the freshly loaded thread.
                loadThreadInfo();
                appController.getMediaBusiness().setNeedReload(false);
                if (threadMessage.getPinMessage() != null) {
                    threadMessage.setPinMessage("");
                    messageBusiness.updateThreadMessage(threadMessage);
                    messageBusiness.notifyPinMessageUpdate(threadMessage);
                }
            }
            super.onPostExecute(restult);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showProgressDialog(title, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * async task change admin
     */
    private class ChangeAdminTask extends AsyncTask<Void, Void, ChatOperationResult> {
        /**
         * The title is chosen from the direction of the change and is used for both the progress
         * dialog and the error dialog.
         */
        private String title = "";
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage groupThread;
        private String memberMsisdn;
        private boolean makeAdmin = false;

        public ChangeAdminTask(ThreadMessage groupThread, String memberMsisdn, boolean makeAdmin) {
            if (makeAdmin) {
                title = resources.getString(R.string.title_make_admin_groupchat);
            } else {
                title = resources.getString(R.string.title_make_member_groupchat);
            }
            this.makeAdmin = makeAdmin;
            this.memberMsisdn = memberMsisdn;
            this.groupThread = groupThread;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            chatActivity.trackGaEvent(R.string.ga_category_message_setting, R.string.leave_group, R.string.leave_group);
            return messageBusiness.makeAdminGroup(memberMsisdn, groupThread, makeAdmin);
        }

        @Override
        protected void onPostExecute(ChatOperationResult restult) {
            chatActivity.hideLoadingDialog();
            int responseCode = restult.getResponseCode();
            // Any code other than 200 shows the error string mapped from that code.
            if (responseCode != 200) {
                int error = ContactBusiness.getErrorStringRes(responseCode);
                chatActivity.showErrorDialog(resources.getString(error), title);
            }
            super.onPostExecute(restult);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showProgressDialog(title, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * async task kick member
     */
    private class KickMemberTask extends AsyncTask<Void, Void, ChatOperationResult> {
        /**
         * The progress dialog shows no title; the kick title appears only in the error dialog.
         */
        private String title = resources.getString(R.string.title_kick_member_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage groupThread;
        private String memberMsisdn;

        public KickMemberTask(ThreadMessage groupThread, String memberMsisdn) {
            this.groupThread = groupThread;
            this.memberMsisdn = memberMsisdn;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            chatActivity.trackGaEvent(R.string.ga_category_message_setting, R.string.leave_group, R.string.leave_group);
            return messageBusiness.kickMemberGroup(memberMsisdn, groupThread);
        }

        @Override
        protected void onPostExecute(ChatOperationResult restult) {
            chatActivity.hideLoadingDialog();
            int responseCode = restult.getResponseCode();
            if (responseCode != 200) {
                int error = ContactBusiness.getErrorStringRes(responseCode);
                chatActivity.showErrorDialog(resources.getString(error), title);
            }
            super.onPostExecute(restult);
        }

        @Override
        protected void onPreExecute() {
            chatActivity.showProgressDialog(null, waitingMessage);
            super.onPreExecute();
        }

    }

    /**
     * async task rename group
     */
    private class RenameGroupTask extends AsyncTask<Void, Void, ChatOperationResult> {
        /**
         * title is filled in onPreExecute on the main thread and read again in onPostExecute for
         * the error dialog.
         */
        private String title;
        private String newName;
        private ThreadMessage groupThread;

        public RenameGroupTask(ThreadMessage groupThread, String newName) {
            this.newName = newName;
            this.groupThread = groupThread;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            chatActivity.trackGaEvent(R.string.ga_category_message_setting, R.string.title_rename_group, R.string.title_rename_group);
            return messageBusiness.renameGroup(groupThread, newName);
        }

        @Override
        protected void onPostExecute(ChatOperationResult restult) {
            chatActivity.hideLoadingDialog();
            int responseCode = restult.getResponseCode();
            if (responseCode != 200) {
                int error = ContactBusiness.getErrorStringRes(responseCode);
                chatActivity.showErrorDialog(resources.getString(error), title);
            }
            super.onPostExecute(restult);
        }

        @Override
        protected void onPreExecute() {
            title = resources.getString(R.string.title_rename_group);
            chatActivity.showProgressDialog(title, resources.getString(R.string.processing));
            super.onPreExecute();
        }
    }

    /**
     * make group private
     */
    private class MakeGroupPrivateTask extends AsyncTask<Void, Void, ChatOperationResult> {
        /**
         * title is set in onPreExecute. On any code other than 200, the private switch returns to
         * !isPrivate before the error shows.
         */
        private String title;
        private boolean isPrivate = false;
        private ThreadMessage groupThread;

        public MakeGroupPrivateTask(ThreadMessage groupThread, boolean isPrivate) {
            this.isPrivate = isPrivate;
            this.groupThread = groupThread;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            return messageBusiness.makeGroupPrivate(groupThread, isPrivate);
        }

        @Override
        protected void onPostExecute(ChatOperationResult restult) {
            chatActivity.hideLoadingDialog();
            int responseCode = restult.getResponseCode();
            if (responseCode != 200) {
                groupPrivateCheckbox.setChecked(!isPrivate);
                int error = ContactBusiness.getErrorStringRes(responseCode);
                chatActivity.showErrorDialog(resources.getString(error), title);
            }
            super.onPostExecute(restult);
        }

        @Override
        protected void onPreExecute() {
            title = resources.getString(R.string.title_private_group);
            chatActivity.showProgressDialog(title, resources.getString(R.string.processing));
            super.onPreExecute();
        }

    }
}
