/*
 * Hosts a contact or number picker whose fragment is chosen by an integer action type from the
 * launch extras, then turns what the user picks into an activity result or a move to a chat
 * screen. When the application data is not ready at creation, the activity registers itself as a
 * completion listener, shows a loading dialog and keeps the saved bundle; onComplete2 later runs
 * the same prepareView and restoreState steps that onCreate runs when data is ready. The fields
 * hold the launch parameters: restoreState fills them, onSaveInstanceState writes most of them
 * back, and the callbacks read reengMessage, messageList and autoForward when building results.
 * Contact permission is rechecked on resume and after a permission result, and a contact reload
 * starts once it is found granted.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.os.Bundle;

import app.chat.CompleteListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.contact.AllMessageAndContactFragment;
import com.jalrolix.mocha.fragment.contact.ChooseMultiNumberFragment;
import com.jalrolix.mocha.fragment.contact.ChooseSingleNumberFragment;
import com.jalrolix.mocha.fragment.contact.CreateChatFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.AddFriendFragment;
import com.jalrolix.mocha.fragment.invite.InviteFriendsFragment;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Each implemented fragment interface sends its selection back here; most callbacks put an Intent
 * result and leave, while onInviteRequested and onActionRequested swap in another picker fragment.
 */
public class ChooseContactActivity extends BaseSlidingFragmentActivity
        implements ChooseMultiNumberFragment.ChooseNumberListener,
        ChooseSingleNumberFragment.SingleNumberCallback,
        AllMessageAndContactFragment.FragmentListener,
        CreateChatFragment.CreateChatCallback, CompleteListener{
    private final String tag = ChooseContactActivity.class.getSimpleName();
    /**
     * Selects the fragment in restoreState; onInviteRequested overwrites it with 25, so a later
     * save stores that value instead of the launch value.
     */
    private int actionType;
    private int threadId;
    /**
     * Starts at -1, but restoreState reads it with getInt, which yields 0 when the key is absent,
     * so -1 survives only if restoreState never runs.
     */
    private int threadType = -1;
    private String guestBookId;
    private int guestBookPageId;
    private ArrayList<String> memberNumbers;
    private ReengMessage reengMessage;
    private MessageList messageList;
    private MediaModel mediaModel;
    private String roomId;
    private String deeplinkCampaign;
    private String packageId;
    private String msg;
    private ApplicationController application;
    /**
     * Holds the onCreate state bundle while data is loading, so onComplete2 can pass it to
     * restoreState; it stays null when onCreate took another branch.
     */
    private Bundle savedBundle;
    /**
     * When true, onSingleNumberChosen and onGroupCreated send each message of the
     * list_reeng_message intent extra to the chosen thread before leaving.
     */
    boolean autoForward;

    /**
     * Set once the contact permission is seen granted, so the contact reload is started at most
     * once per check path rather than on every resume.
     */
    private boolean permissionGranted;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        setCustomViewToolBar(getLayoutInflater().inflate(R.layout.ab_search_box, null));
        application = (ApplicationController) getApplicationContext();
        Logger.info(tag, "intent: " + (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) + " data: " + application.isDataReady());
        // When the launch flag bit is set, no picker is built and the user is sent home instead;
        // the bitwise test is non-zero only for that flag.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Logger.info(tag, "gotohome");
            goToHome();
        } else if (!application.isDataReady()) {
            Logger.info(tag, "data not ready");
            // Paired with the removal in onDestroy, so the listener manager does not keep this
            // activity after it is gone.
            ListenerManager.getInstance().addCompleteListener(this);
            showLoadingDialog("", getResources().getString(R.string.loading), false);
            savedBundle = savedInstanceState;
        } else {
            prepareView();
            restoreState(savedInstanceState);
            trackScreen(tag);
        }
        // Computed after all three branches, so onResume can start a reload only when the
        // permission was missing at creation.
        permissionGranted = PermissionHelper.hasPermissions(this);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(tag, "onDestroy: ");
        ListenerManager.getInstance().removeCompleteListener(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 104 is handled; other codes fall through to the base class alone.
        if (requestCode == 104) {
            if (PermissionHelper.isContactPermissionGranted(getApplicationContext())) {
                permissionGranted = true;
                application.startReloadContactThread();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on each resume while the flag is false, so a grant made while the screen was
        // paused starts the reload once, and the flag then blocks repeats.
        if (!permissionGranted) {
            if (PermissionHelper.isContactPermissionGranted(getApplicationContext())) {
                permissionGranted = true;
                application.startReloadContactThread();
            }
        }
    }

    private void prepareView() {

    }

    /**
     * Reads the launch parameters from the saved state when present, otherwise from the intent
     * extras; only the extras branch shows a fragment.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Of these keys, onSaveInstanceState writes only action type, thread id and type,
            // guest book id and page, members, the message, the message list, the music model and
            // the auto-forward flag. The rest come back null or false after recreation.
            actionType = savedInstanceState.getInt("action_type");
            threadId = savedInstanceState.getInt("thread_id");
            threadType = savedInstanceState.getInt("thread_type");
            guestBookId = savedInstanceState.getString("guest_book_id");
            guestBookPageId = savedInstanceState.getInt("guest_book_page_id");
            memberNumbers = savedInstanceState.getStringArrayList("list_member");
            reengMessage = (ReengMessage) savedInstanceState.getSerializable("reeng_message");
            messageList = (MessageList) savedInstanceState.getSerializable("array_message");
            mediaModel = (MediaModel) savedInstanceState.getSerializable("data_together_music");
            roomId = savedInstanceState.getString("data_room_id");
            deeplinkCampaign = savedInstanceState.getString("deeplink_campaign");
            packageId = savedInstanceState.getString("package_id");
            msg = savedInstanceState.getString("msg");
            autoForward = savedInstanceState.getBoolean("auto_forward", false);
        } else {
            // With no extras, the fields keep their defaults and no fragment is shown.
            if (getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                actionType = extras.getInt("action_type");
                threadId = extras.getInt("thread_id");
                threadType = extras.getInt("thread_type");
                guestBookId = extras.getString("guest_book_id");
                guestBookPageId = extras.getInt("guest_book_page_id");
                memberNumbers = extras.getStringArrayList("list_member");
                reengMessage = (ReengMessage) extras.getSerializable("reeng_message");
                messageList = (MessageList) extras.getSerializable("array_message");
                mediaModel = (MediaModel) extras.getSerializable("data_together_music");
                roomId = extras.getString("data_room_id");
                deeplinkCampaign = extras.getString("deeplink_campaign");
                packageId = extras.getString("package_id");
                msg = extras.getString("msg");
                autoForward = extras.getBoolean("auto_forward", false);
                // Read here only and not kept in a field, so it reaches the fragment for type 29
                // on first launch alone.
                boolean showShareMedia = extras.getBoolean("data_show_share_onmedia");
                // Each handled action type maps to one fragment factory; any other value hits
                // default and shows nothing. Several share a path: 21, 30, 31 and 40 open the
                // multi-number list with no thread (-1), while 22 and 32 pass threadId.
                switch (actionType) {
                    case 20:
                        Logger.debug(tag, actionType + "," + threadType);
                        // Type 20 passes the thread type through, whereas type 24 below uses the
                        // same fragment with -1.
                        showSingleNumberList(actionType, threadType);
                        break;
                    case 21:
                        showMultiNumberList(actionType, memberNumbers, -1, false);
                        break;
                    case 22:
                        showMultiNumberList(actionType, memberNumbers, threadId, false);
                        break;
                    case 23:
                        showSingleNumberWithThread(actionType, threadType, threadId);
                        break;
                    case 24:
                        showSingleNumberList(actionType, -1);
                        break;
                    case 25:
                    // Types 25, 34 and 35 all open the invite fragment with the given members and
                    // no thread.
                    case 34:
                    case 35:
                        showInviteFriends(actionType, memberNumbers, -1, false);
                        break;
                    case 26:
                        showMessageForward(actionType, threadType, reengMessage);
                        break;
                    case 27:
                        showMultiNumberListWithMessage(actionType, memberNumbers, -1, false, reengMessage);
                        break;
                    case 28:
                        showMusicShare(actionType, mediaModel);
                        break;
                    case 29:
                        showMessageListForward(actionType, threadType, messageList, showShareMedia);
                        break;
                    case 30:
                        showMultiNumberList(actionType, memberNumbers, -1, false);
                        break;
                    case 31:
                        showMultiNumberList(actionType, memberNumbers, -1, false);
                        break;
                    case 32:
                        showMultiNumberList(actionType, memberNumbers, threadId, false);
                        break;
                    case 33:
                        showMultiNumberInRoom(actionType, memberNumbers, -1, false);
                        break;
                    case 36:
                        showMultiNumberWithCampaign(actionType, deeplinkCampaign, false);
                        break;
                    case 37:
                        showSingleNumberWithGuestBook(actionType, guestBookId, guestBookPageId);
                        break;
                    case 38:
                        showSingleNumberByType(actionType);
                        break;
                    case 39:
                        showCreateChat();
                        break;
                    case 40:
                        showMultiNumberList(actionType, memberNumbers, -1, false);
                        break;
                    case 41:
                        // Types 38, 41 and 47 share the type-only single-number fragment; 49
                        // reaches the same factory through showSingleNumberByGroup.
                        showSingleNumberByType(actionType);
                        break;
                    case 43:
                        showAddFriend();
                        break;
                    case 45:
                        showSingleNumberWithText(actionType, packageId, msg);
                        break;
                    case 46:
                        showSingleNumberWithText(actionType, packageId, msg);
                        break;
                    case 47:
                        showSingleNumberByType(actionType);
                        break;
                    case 49:
                        showSingleNumberByGroup(actionType);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // --------- DEFINE FRAGMENT --------------

    private void showMessageForward(int actionType, int threadType, ReengMessage reengMessage) {
        // Each show method replaces the content of R.id.fragment_container with a freshly built
        // fragment carrying its arguments.
        executeFragmentTransaction(AllMessageAndContactFragment.newInstanceForMessage(actionType, threadType, reengMessage),
                R.id.fragment_container, false, false);
    }

    private void showMessageListForward(int actionType, int threadType, MessageList messageList,
                                        boolean showShareOnMedia) {
        executeFragmentTransaction(AllMessageAndContactFragment.newInstanceForMessages(
                actionType, threadType, messageList, showShareOnMedia), R.id.fragment_container, false, false);
    }

    private void showMusicShare(int actionType, MediaModel mediaModel) {
        executeFragmentTransaction(AllMessageAndContactFragment.newInstanceForMusic(
                actionType, mediaModel), R.id.fragment_container, false, false);
    }

    private void showMultiNumberList(int actionType, ArrayList<String> members,
                                     int threadId, boolean addToBackStack) {
        // The addToBackStack argument is forwarded last; among the callers only onInviteRequested
        // passes true.
        executeFragmentTransaction(ChooseMultiNumberFragment.newInstanceWithMembers(
                members, actionType, threadId), R.id.fragment_container, false, addToBackStack);
    }

    private void showMultiNumberListWithMessage(int actionType, ArrayList<String> members,
                                                int threadId, boolean addToBackStack,
                                                ReengMessage reengMessage) {
        executeFragmentTransaction(ChooseMultiNumberFragment.newInstanceWithMessage(
                members, actionType, threadId, reengMessage), R.id.fragment_container, false, addToBackStack);
    }

    private void showSingleNumberList(int actionType, int threadType) {
        executeFragmentTransaction(ChooseSingleNumberFragment.newInstanceWithThreadType(actionType, threadType),
                R.id.fragment_container, false, false);
    }

    private void showMultiNumberWithCampaign(int actionType, String deeplinkCampaign, boolean addToBackStack) {
        executeFragmentTransaction(ChooseMultiNumberFragment.newInstanceWithCampaign(actionType, deeplinkCampaign),
                R.id.fragment_container, false, addToBackStack);
    }

    private void showMultiNumberInRoom(int actionType, ArrayList<String> members,
                                       int threadId, boolean addToBackStack) {
        // The room id comes from the roomId field rather than a parameter, so it must be read in
        // restoreState first.
        executeFragmentTransaction(ChooseMultiNumberFragment.newInstanceWithRoom(
                members, actionType, threadId, roomId), R.id.fragment_container, false, addToBackStack);
    }

    private void showInviteFriends(int actionType, ArrayList<String> members,
                                   int threadId, boolean addToBackStack) {
        // Also passes the roomId field; every caller gives -1 as the thread id.
        executeFragmentTransaction(InviteFriendsFragment.newInstance(
                members, actionType, threadId, roomId), R.id.fragment_container, false, addToBackStack);
    }

    private void showAddFriend() {
        executeFragmentTransaction(AddFriendFragment.newInstance(), R.id.fragment_container, false, false);
    }

    private void showCreateChat() {
        executeFragmentTransaction(CreateChatFragment.newInstance(), R.id.fragment_container, false, false);
    }

    private void showSingleNumberWithGuestBook(int actionType, String guestBookId, int guestBookPageId) {
        executeFragmentTransaction(ChooseSingleNumberFragment.newInstanceWithGuestBook(actionType,
                guestBookId, guestBookPageId), R.id.fragment_container, false, false);
    }

    private void showSingleNumberByType(int actionType) {
        executeFragmentTransaction(ChooseSingleNumberFragment.newInstance(actionType),
                R.id.fragment_container, false, false);
    }

    private void showSingleNumberWithText(int actionType, String packageId, String msg) {
        executeFragmentTransaction(ChooseSingleNumberFragment.newInstanceWithPackage(actionType, packageId, msg),
                R.id.fragment_container, false, false);
    }

    private void showSingleNumberByGroup(int actionType) {
        executeFragmentTransaction(ChooseSingleNumberFragment.newInstance(actionType),
                R.id.fragment_container, false, false);
    }

    private void showSingleNumberWithThread(int actionType, int threadType, int threadId) {
        executeFragmentTransaction(ChooseSingleNumberFragment.newInstanceWithThread(actionType, threadType, threadId),
                R.id.fragment_container, false, false);
    }

    // -------CALLBACK--------
    @Override
    public void onContactsChanged() {
        // Returns RESULT_OK with an empty Intent, carrying no data, only the signal that contacts
        // changed.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMusicSelected(ThreadMessage mParentThreadMessage) {
        NavigationHelper.navigateToChatDetail(this, mParentThreadMessage);
    }

    @Override
    public void onForwardMessageToThread(ThreadMessage mThreadMessage) {
        Intent result = new Intent();
        // The chosen thread and the message from launch or restore go back together so the caller
        // can forward one into the other.
        result.putExtra("thread_message", mThreadMessage);
        // Sends back the message read at launch or restore.
        result.putExtra("reeng_message", reengMessage);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onInviteRequested() {
        KeyboardHelper.hideKeyboard(this);
        // Updating the field keeps saved state in line with the picker now shown; the empty member
        // list and true flag put this list on the back stack.
        actionType = 25;
        showMultiNumberList(25,
                new ArrayList<String>(), -1, true);
    }

    @Override
    public void onContactSelected(Contact contact) {
        // A null contact sets no result, so the caller gets whatever result was set before, or the
        // default RESULT_CANCELED if none.
        if (contact != null) {
            Intent result = new Intent();
            result.putExtra("contact_name", contact.getName());
            result.putExtra("contact_number", contact.getNumber());
            setResult(RESULT_OK, result);
        }
        // Leaves through back handling rather than finish(), after the result is set.
        onBackPressed();
    }

    @Override
    public void onContactClicked(Contact contact) {
        if (contact != null) {
            Intent result = new Intent();
            result.putExtra("contact_name", contact.getName());
            result.putExtra("contact_number", contact.getNumber());
            setResult(RESULT_OK, result);
        }
        onBackPressed();
    }

    @Override
    public void onPhoneIdSelected(Contact contact) {
        if (contact != null) {
            Intent result = new Intent();
            // Only the phone id is returned here, unlike onContactSelected, which returns name and
            // number.
            result.putExtra("phone_id", contact.getPhoneId());
            setResult(RESULT_OK, result);
        }
        onBackPressed();
    }

    @Override
    public void onNumberPicked(String number) {
        Intent intent = new Intent();
        intent.putExtra("contact_number", number);
        setResult(RESULT_OK, intent);
        // The number is returned unchecked, even when null.
        onBackPressed();
    }

    @Override
    public void onSingleNumberChosen(ArrayList<String> members) {
        // Requires a non-empty member list; only the first entry is used, and the thread is found
        // or created before the own-number check below.
        ThreadMessage mThreadMessage = application.getMessageBusiness().findExistingOrCreateNewThread(members.get(0));
        String myNumber = application.getAccountBusiness().getPhoneNumber();
        // Forwarding runs only when autoForward is set and the chosen number is not the user's
        // own; with myNumber null, any number counts as another user.
        if (autoForward && !(myNumber != null && myNumber.equals(members.get(0)))) {
            // gửi tin nhắn định forward
            Intent data = getIntent();
            if (data != null) {
                ArrayList<ReengMessage> listMessage = null;
                // A read or cast failure is printed and leaves listMessage null, so
                // CollectionUtils reports it empty and nothing is sent.
                try {
                    Serializable serializableExtra = data.getSerializableExtra("list_reeng_message");
                    if (serializableExtra != null) {
                        listMessage = (ArrayList<ReengMessage>) serializableExtra;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (CollectionUtils.isNotEmpty(listMessage)) {
                    for (ReengMessage messageDraft : listMessage) {
                        if (messageDraft != null) {
                            // Messages marked as forwarding go through sendForwardingMessage; any
                            // other draft is sent as a new message; null entries are skipped.
                            if (messageDraft.isForwardingMessage()) {
                                boolean sendForward = application.getMessageBusiness().sendForwardingMessage(ChooseContactActivity.this, mThreadMessage, messageDraft, null);
                                Logger.log(tag, "returnCreatedThread sendForwardingMessage: " + sendForward);
                            } else {
                                boolean sendNew = application.getMessageBusiness().sendNewMessage(ChooseContactActivity.this, mThreadMessage, messageDraft, null);
                                Logger.log(tag, "returnCreatedThread sendNewMessage: " + sendNew);
                            }
                        }
                    }
                }
            }
        }
        // Choosing one's own number shows a toast and keeps the picker open; otherwise the chat
        // opens and this activity finishes.
        if (myNumber != null && myNumber.equals(members.get(0))) {
            showToast(R.string.msg_not_send_me);
        } else {
            NavigationHelper.navigateToChatDetail(ChooseContactActivity.this, mThreadMessage);
            finish();
        }
    }

    @Override
    public void onBroadcastInvited(ThreadMessage mThreadMessage) {
        Intent intent = new Intent();
        // The caller receives the thread id and type to locate the broadcast thread.
        intent.putExtra("thread_id", mThreadMessage.getId());
        intent.putExtra("thread_type", mThreadMessage.getThreadType());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onForwardToThread(ThreadMessage mThreadMessage) {
        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", mThreadMessage.getId());
        bundle.putInt("THREAD_IS_GROUP", mThreadMessage.getThreadType());
        // The thread and the message list from launch or restore are handed to the chat screen
        // instead of returned as a result.
        bundle.putSerializable("thread_message", mThreadMessage);
        // Passes the message list read at launch or restore.
        bundle.putSerializable("array_message", messageList);
        intent.putExtras(bundle);
        openActivity(intent, true);
    }

    @Override
    public void onForwardToNumber(String number) {
        Intent intent = new Intent();
        intent.putExtra("contact_number", number);
        // The number goes back with the message read at launch or restore, so the caller can send
        // that message to it.
        intent.putExtra("reeng_message", reengMessage);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActionRequested(int action) {
        // Unlike onInviteRequested, this neither updates actionType nor adds to the back stack.
        showMultiNumberList(action, new ArrayList<String>(), -1, false);
    }

    @Override
    public void onComplete2() {
        Logger.info(tag, "onDataReady");
        hideLoadingDialog();
        prepareView();
        restoreState(savedBundle);
    }

    @Override
    public void onGroupCreated(ThreadMessage mThreadMessage) {
        // Same sending loop as in onSingleNumberChosen, but with no own-number check, since the
        // target is the new group thread.
        if (autoForward) {
            Intent data = getIntent();
            if (data != null) {
                ArrayList<ReengMessage> listMessage = null;
                try {
                    Serializable serializableExtra = data.getSerializableExtra("list_reeng_message");
                    if (serializableExtra != null) {
                        listMessage = (ArrayList<ReengMessage>) serializableExtra;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (CollectionUtils.isNotEmpty(listMessage)) {
                    for (ReengMessage messageDraft : listMessage) {
                        if (messageDraft != null) {
                            if (messageDraft.isForwardingMessage()) {
                                boolean sendForward = application.getMessageBusiness().sendForwardingMessage(ChooseContactActivity.this, mThreadMessage, messageDraft, null);
                                Logger.log(tag, "returnCreatedThread sendForwardingMessage: " + sendForward);
                            } else {
                                boolean sendNew = application.getMessageBusiness().sendNewMessage(ChooseContactActivity.this, mThreadMessage, messageDraft, null);
                                Logger.log(tag, "returnCreatedThread sendNewMessage: " + sendNew);
                            }
                        }
                    }
                }
            }
        }
        Intent intent = new Intent();
        // The result gives the created group's type and id; it is set after any forwarding, and
        // finish() follows.
        intent.putExtra("thread_type", mThreadMessage.getThreadType());
        intent.putExtra("thread_id", mThreadMessage.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        // Written before super so the fields sit in the same bundle that later reaches onCreate
        // and restoreState.
        outstate.putInt("action_type", actionType);
        outstate.putInt("thread_id", threadId);
        outstate.putInt("thread_type", threadType);
        outstate.putString("guest_book_id", guestBookId);
        outstate.putInt("guest_book_page_id", guestBookPageId);
        outstate.putStringArrayList("list_member", memberNumbers);
        outstate.putSerializable("data_together_music", mediaModel);
        outstate.putSerializable("reeng_message", reengMessage);
        outstate.putSerializable("array_message", messageList);
        outstate.putBoolean("auto_forward", autoForward);
        super.onSaveInstanceState(outstate);
    }

}
