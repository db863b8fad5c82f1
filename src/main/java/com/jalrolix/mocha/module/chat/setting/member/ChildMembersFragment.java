/*
 * Shows the members of one chat thread on the manage-member screen and runs the actions picked
 * from each member's menu. The thread id and an admins-only flag come in as arguments from
 * newInstance. initData reads them, looks the thread up, builds the adapter and fills it through
 * refreshMembers. Menu choices open confirm dialogs, which start background tasks for leaving,
 * kicking or changing admin rights; each task shows the host activity's loading dialog first and
 * hides it when the result arrives. Between onActivityCreated and onDestroyView the fragment is
 * registered as a group config listener, and while resumed it rebuilds its data when notified.
 */
package com.jalrolix.mocha.module.chat.setting.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.chat.ThreadMessageListener;
import app.chat.ViewItemListener;
import c.f.b.log.MoreOptionsDialogs;
import core.common.base.network.response.ChatOperationResult;

import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.invite.GroupAction;
import com.jalrolix.mocha.module.chat.setting.ManageMemberActivity;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.w.MessagePacket;

/**
 * Acts as both the adapter's click listener and a thread listener, so member taps and thread
 * change callbacks both arrive here.
 */
public class ChildMembersFragment extends Fragment implements MemberAdapter.OnMemberClickListener, ThreadMessageListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_assign_admin_to_me)
    RoundTextView tvAssignAdminToMe;
    /**
     * Kept so onDestroyView can release the view references bound in onCreateView.
     */
    Unbinder unbinder;
    /**
     * When true the list holds only admin numbers. Read from the "state_mess" argument and
     * defaults to false.
     */
    private boolean stateMess;
    /**
     * Read from "thread_id" and defaults to 0 when there are no arguments; findThreadByThreadId
     * then decides whether any thread matches.
     */
    private int threadId;
    private ArrayList<Contact> contacts;
    private MemberAdapter memberAdapter;
    private LinearLayoutManager layoutManager;
    private ApplicationController mApplication;

    /**
     * Created in onResume and cleared in onPause, so posted work only reaches the UI while the
     * fragment is in the foreground.
     */
    private Handler mHandler;
    private ThreadMessage mThreadMessage;
    /**
     * Cast in onCreateView. Every task and dialog uses it for loading dialogs, errors and
     * tracking, so the host must be a ManageMemberActivity.
     */
    private ManageMemberActivity activity;

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on the UI thread, so this handler posts to the main looper.
        mHandler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler = null;
    }

    @Override
    public void onTextSubmitted(String text, boolean isTextMessage) {
    }

    /**
     * Only callback type 201 is handled and all others are ignored. Posting through the handler
     * makes the reload run on the main thread, whichever thread delivered the callback.
     */
    @Override
    public void onThreadMessageSelected(final ThreadMessage threadMessage, int type) {
        if (type == 201) {
            final Runnable runable = new Runnable() {
                @Override
                public void run() {
                    // A joined thread is reloaded from scratch through initData; otherwise the
                    // message home link is opened instead.
                    if (threadMessage.isJoined()) {
                        initData();
                    } else {
                        UrlSchemeHandler.getInstance().openLink(activity, "mocha://home/message");
                    }
                }
            };
            // the handler only exists while the fragment is resumed
            if (mHandler != null) {
                mHandler.post(runable);
            }
        }
    }

    /**
     * Arguments survive fragment recreation, unlike constructor fields. initData reads them back
     * under the same two keys.
     */
    public static ChildMembersFragment newInstance(boolean stateMess, int threadID) {
        Bundle args = new Bundle();
        ChildMembersFragment fragment = new ChildMembersFragment();
        args.putInt("thread_id", threadID);
        args.putBoolean("state_mess", stateMess);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isYou compares the tapped member's JID number with the account's own. Together with the
     * thread's admin, other-admin and broadcast flags, it decides which entries the menu offers.
     */
    @Override
    public void onMemberClick(final Contact contact, final int position) {
        boolean isYou = contact.getJidNumber().equals(mApplication.getAccountBusiness().getJidNumber());
        MoreOptionsDialogs.showGroupMemberMenu(activity, mThreadMessage.isAdmin(),
                isYou, mThreadMessage.checkNumberOtherIsAdmin(contact.getJidNumber()), mThreadMessage.isBroadCast(),
                new ViewItemListener() {
                    @Override
                    public void onItemViewClicked(View view, Object entry, int menuId) {
                        // Each menu id maps to one action, and unlisted ids do nothing. Id 197
                        // removes the member from the broadcast at once, while kick, admin and
                        // leave choices first go through a confirm dialog.
                        switch (menuId) {
                            case 197: {
                                String phone = contact.getJidNumber();
                                ArrayList<String> listPhone = new ArrayList<>();
                                listPhone.add(phone);
                                mApplication.getMessageBusiness().removeBroadcast(listPhone, mThreadMessage);
                                activity.trackingEvent(R.string.ga_category_message_setting,
                                        R.string.ga_action_click_remove_member_broadcast,
                                        R.string.ga_action_click_remove_member_broadcast);
                                break;
                            }
                            case 689:
                                openMemberDetail(contact, position);
                                break;
                            case 201:
                                showKickMemberDialog(contact);
                                break;
                            case 690:
                                showMakeAdminDialog(contact);
                                break;
                            case 691: {
                                showRemoveAdminDialog(contact);
                                break;
                            }
                            case 692: {
                                showLeaveGroupConfirm(contact);
                                break;
                            }
                            case 694: {
                                showLeaveGroupDialog(contact);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Takes the thread as its single execute parameter. title and waitingMessage are read from
     * activity when the task is constructed, so activity must already be set.
     */
    private class LeaveGroupTask extends AsyncTask<ThreadMessage, Void, ChatOperationResult> {
        private ThreadMessage threadMessage;
        private String title = activity.getString(R.string.title_leave_groupchat);
        private String waitingMessage = activity.getString(R.string.msg_waiting);

        @Override
        protected ChatOperationResult doInBackground(ThreadMessage... params) {
            // Stored so onPostExecute can write the local leave notice to the same thread.
            threadMessage = params[0];
            activity.trackingEvent(R.string.ga_category_message_setting,
                    R.string.leave_group, R.string.leave_group);
            // Runs off the main thread; the returned result carries the error code that
            // onPostExecute checks.
            return mApplication.getMessageBusiness().leaveGroup(threadMessage);
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            activity.hideLoadingDialog();
            int errorCode = result.getErrorCode();
            // Code 200 and the three codes 404, 415 and 416 are all handled as a completed leave.
            // Any other code shows the message ContactBusiness maps for it, under the leave title.
            if (errorCode == 200 || errorCode == 404
                    || errorCode == 415
                    || errorCode == 416) {
                String myNumber = mApplication.getAccountBusiness().getJidNumber();
                String message = activity.getString(R.string.msg_noti_leave);
                Date timestamp = new Date();
                // Every leave notice uses this same fixed packet id.
                String packetId = "packetId-leave-111";
                // Inserts a local notify message of subtype leave, stamped with the current time
                // and sent from the user's own number, so the departure shows in the thread's
                // history.
                mApplication.getMessageBusiness().insertNewMessageNotifyGroup(mApplication,
                        threadMessage, packetId, threadMessage.getServerId(), myNumber, message,
                        MessagePacket.SubType.leave, timestamp.getTime(), null, GroupAction.leave.name());
                mApplication.getMediaBusiness().setNeedsRefresh(false);
                // A non-null pin is set to an empty string, saved and announced to pin listeners.
                // A thread with no pin is left untouched.
                if(mThreadMessage.getPinMessage() != null) {
                    mThreadMessage.setPinMessage("");
                    mApplication.getMessageBusiness().updateThreadMessage(mThreadMessage);
                    mApplication.getMessageBusiness().notifyPinMessageUpdate(mThreadMessage);
                }
                // After leaving, the manage-member screen is closed.
                ChildMembersFragment.this.activity.onBackPressed();
            } else {
                String message = activity.getString(ContactBusiness.getErrorMessageId(errorCode));
                activity.showError(message, title);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            activity.showLoadingDialog(title, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Grants admin rights when isAdmin is true and revokes them when false; it also backs the
     * self-assign button. The title is chosen in the constructor through Fragment.getString, so
     * the task must be built while the fragment is attached.
     */
    private class MakeAdminTask extends AsyncTask<Void, Void, ChatOperationResult> {
        private String memberNumber;
        private ThreadMessage thread;
        private String title = "";
        private String waitingMessage = getString(R.string.msg_waiting);
        private boolean isAdmin;

        public MakeAdminTask(ThreadMessage inputThread, String memberNumber, boolean isAdmin) {
            if (isAdmin) {
                title = getString(R.string.title_make_admin_groupchat);
            } else {
                title = getString(R.string.title_make_member_groupchat);
            }
            this.isAdmin = isAdmin;
            this.memberNumber = memberNumber;
            thread = inputThread;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            activity.trackingEvent(R.string.ga_category_message_setting,
                    R.string.leave_group, R.string.leave_group);
            return mApplication.getMessageBusiness().makeAdminGroup(memberNumber, thread, isAdmin);
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            activity.hideLoadingDialog();
            int errorCode = result.getErrorCode();
            // Only 200 counts as success and any other code shows the mapped error. In both cases
            // the host screen is then backed out of.
            if (errorCode != 200) {
                String message = getString(ContactBusiness.getErrorMessageId(errorCode));
                activity.showError(message, title);
            }
            ChildMembersFragment.this.activity.onBackPressed();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            activity.showLoadingDialog(title, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * Removes one member by JID number. Unlike the other tasks, success keeps the screen open and
     * reloads the list in place.
     */
    private class KickMemberTask extends AsyncTask<Void, Void, ChatOperationResult> {

        private ThreadMessage thread;
        private String title = getString(R.string.title_kick_member_groupchat);
        private String waitingMessage = getString(R.string.msg_waiting);
        private String memberNumber;

        public KickMemberTask(ThreadMessage threadMessage, String memberNumber) {
            thread = threadMessage;
            this.memberNumber = memberNumber;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            activity.trackingEvent(R.string.ga_category_message_setting,
                    R.string.leave_group, R.string.leave_group);
            return mApplication.getMessageBusiness().kickMemberGroup(memberNumber, thread);
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            activity.hideLoadingDialog();
            int errorCode = result.getErrorCode();
            if (errorCode != 200) {
                String message = getString(ContactBusiness.getErrorMessageId(errorCode));
                activity.showError(message, title);
            } else {
                refreshMembers();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog has no title here; title is used only for the error dialog.
            activity.showLoadingDialog(null, waitingMessage);
            super.onPreExecute();
        }
    }

    /**
     * The confirm text names the thread. The positive button, drawn in the error color, runs
     * LeaveGroupTask for mThreadMessage.
     */
    private void showLeaveGroupDialog(Contact contact) {
        String title = getString(R.string.label_leave_group);
        String content = getString(R.string.content_leave_group, mThreadMessage.getThreadName());
        final DialogConfirm dialog = DialogConfirm.newInstanceWithColor(title, content, 0,
                R.string.cancel, R.string.label_leave_group, activity.getResources().getColor(R.color.v5_error_otp));

        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onIntSelected(int requestCode) {
                // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind
                // other AsyncTasks on the default serial executor.
                new LeaveGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThreadMessage);
                dialog.dismiss();
            }

            @Override
            public void onDialogCancelled() {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }

    /**
     * Builds the same leave dialog as showLeaveGroupDialog. This one is reached from menu id 692
     * and the other from 694.
     */
    private void showLeaveGroupConfirm(final Contact contact) {
        String title = getString(R.string.label_leave_group);
        String content = getString(R.string.content_leave_group, mThreadMessage.getThreadName());
        final DialogConfirm dialog = DialogConfirm.newInstanceWithColor(title, content, 0,
                R.string.cancel, R.string.label_leave_group, activity.getResources().getColor(R.color.v5_error_otp));

        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onIntSelected(int requestCode) {
                new LeaveGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThreadMessage);
                dialog.dismiss();
            }

            @Override
            public void onDialogCancelled() {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }

    private void showKickMemberDialog(final Contact contact) {
        String title = getString(R.string.title_kick_member_to_group);
        // The contact name goes into the text as it is, while showMakeAdminDialog falls back to
        // the number.
        String content = String.format(getString(R.string.label_content_kick_member), contact.getName());
        final DialogConfirm dialog = DialogConfirm.newInstance(title, content, 0, R.string.cancel, R.string.confirm);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onIntSelected(int requestCode) {
                new KickMemberTask(mThreadMessage, contact.getJidNumber()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dialog.dismiss();
            }

            @Override
            public void onDialogCancelled() {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }

    private void showMakeAdminDialog(final Contact contact) {
        String title = getString(R.string.label_auther_admin);
        String content = "";
        // Falls back to the JID number when the name is empty or the literal text "null". Because
        // the check ignores case, a name of "NULL" also falls back.
        if (TextUtils.isEmpty(contact.getName()) || contact.getName().equalsIgnoreCase("null")) {
            content = String.format(getString(R.string.label_content_author_admin), contact.getJidNumber());
        } else {
            content = String.format(getString(R.string.label_content_author_admin), contact.getName());
        }
        final DialogConfirm dialog = DialogConfirm.newInstance(title, content, 0, R.string.cancel, R.string.confirm);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onIntSelected(int requestCode) {
                new MakeAdminTask(mThreadMessage, contact.getJidNumber(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dialog.dismiss();
            }

            @Override
            public void onDialogCancelled() {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }


    /**
     * Confirming runs MakeAdminTask with isAdmin false, which demotes the member. The confirm
     * button uses the error color.
     */
    private void showRemoveAdminDialog(final Contact contact) {
        String title = getString(R.string.title_remove_admin);
        String content = String.format(getString(R.string.content_remove_admin), contact.getName());
        final DialogConfirm dialog = DialogConfirm.newInstanceWithColor(title, content, 0, R.string.cancel, R.string.confirm,
                activity.getResources().getColor(R.color.v5_error_otp));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onIntSelected(int requestCode) {
                new MakeAdminTask(mThreadMessage, contact.getJidNumber(), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dialog.dismiss();
            }

            @Override
            public void onDialogCancelled() {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }


    /**
     * A number with no contact yet is first added as a contact whose name is the number itself, so
     * ContactBusiness knows it before the detail screen opens with type 1.
     */
    private void openContactDetail(String number) {
        if (mApplication.getContactBusiness().getContact(number) == null) {
            Contact contact = new Contact(number, number);
            mApplication.getContactBusiness().addContact(contact, false);
        }
        Intent intent = new Intent(mApplication, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number", number);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * With a stored stranger record, type 3 passes that record's name, number and avatar marker.
     * Without one, type 4 passes the given phone and name with "1" as the avatar marker.
     */
    private void openStrangerDetail(StrangerPhoneNumber strangerPhoneNumber, String phone, String name) {
        Intent intent = new Intent(mApplication, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        if (strangerPhoneNumber != null) {
            bundle.putInt("CONTACT_DETAIL_TYPE", 3);
            bundle.putString("name", strangerPhoneNumber.getName());
            bundle.putString("STRANGER_PHONE_NUMBER", strangerPhoneNumber.getPhoneNumber());
            bundle.putString("lc_avatar", strangerPhoneNumber.getLastChangeAvatar());
        } else {
            bundle.putInt("CONTACT_DETAIL_TYPE", 4);
            bundle.putString("name", name);
            bundle.putString("STRANGER_PHONE_NUMBER", phone);
            bundle.putString("lc_avatar", "1");
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Picks the detail screen in order: a non-empty number id opens type 1 by id; otherwise a
     * stranger record found for the JID opens type 3. If there is no record, thread type 1 opens
     * the contact by number. In other thread types a member with both number and name opens type
     * 4, and one missing either opens the contact by number.
     */
    public void openMemberDetail(final Contact contact, int position) {
        if (!TextUtils.isEmpty(contact.getNumberId())) {
            Intent intent = new Intent(activity, ContactDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CONTACT_DETAIL_TYPE", 1);
            bundle.putString("number_id", contact.getNumberId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            StrangerPhoneNumber strangerPhoneNumber = mApplication.getMusicBusiness().findStrangerPhoneNumber(contact.getJidNumber());
            if (strangerPhoneNumber != null) {
                openStrangerDetail(strangerPhoneNumber, null, null);
            } else {
                int type = mThreadMessage.getThreadType();
                if (type == 1) {
                    openContactDetail(contact.getJidNumber());
                } else {
                    if (!TextUtils.isEmpty(contact.getJidNumber()) && !TextUtils.isEmpty(contact.getName()))
                        openStrangerDetail(null, contact.getJidNumber(), contact.getName());
                    else
                        openContactDetail(contact.getJidNumber());
                }
            }
        }
    }

    /**
     * Bound to tv_assign_admin_to_me and makes the current account an admin of the thread.
     * refreshMembers shows the button only when the thread has no admins.
     */
    @OnClick(R.id.tv_assign_admin_to_me)
    public void onClick() {
        new MakeAdminTask(mThreadMessage, mApplication.getAccountBusiness().getJidNumber(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Runs from onCreateView and again from the thread callback, so each call puts a new adapter
     * and layout manager on the same RecyclerView and rereads the arguments. When no thread
     * matches, mThreadMessage is null and the list stays empty.
     */
    private void initData() {
        mApplication = ApplicationController.getInstance();
        contacts = new ArrayList<>();
        if (getArguments() != null) {
            stateMess = getArguments().getBoolean("state_mess", false);
            threadId = getArguments().getInt("thread_id", 0);
        }
        mThreadMessage = mApplication.getMessageBusiness().findThreadByThreadId(threadId);
        memberAdapter = new MemberAdapter(activity, mThreadMessage);
        memberAdapter.setListener(this);
        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        RecyclerViewHelper.setupRecyclerView(activity, recyclerView, layoutManager, memberAdapter, true, 3);
        if (mThreadMessage != null)
            refreshMembers();

    }

    /**
     * Does nothing until initData has created the adapter, and expects mThreadMessage to be set.
     * Admin mode lists admin numbers only; otherwise every member including admins is listed.
     */
    public void refreshMembers() {
        if (memberAdapter != null) {
            if (stateMess) {
                contacts = getMembersByNumbers(mThreadMessage.getAdminNumbers(), stateMess);
            } else {
                contacts = getMembersByNumbers(mThreadMessage.getListAllMemberIncludeAdmin(mApplication), stateMess);
                // The self-assign button is shown when the admin list is null or empty.
                if (mThreadMessage.getAdminNumbers() == null || mThreadMessage.getAdminNumbers().isEmpty()) {
                    tvAssignAdminToMe.setVisibility(View.VISIBLE);
                }
            }
            // The whole list object is replaced, so the full data set is redrawn.
            memberAdapter.setItems(contacts);
            memberAdapter.notifyDataSetChanged();

        }
    }

    /**
     * A null thread is replaced with an empty ThreadMessage first, so mThreadMessage is non-null
     * afterwards. The contacts come from ContactBusiness for the given numbers.
     */
    private ArrayList<Contact> getMembersByNumbers(ArrayList<String> numbers, boolean isAdminMembers) {
        if (mThreadMessage == null)
            mThreadMessage = new ThreadMessage();
        new ArrayList<>();
        mApplication.getAccountBusiness().getJidNumber();
        mThreadMessage.getThreadType();
        return mApplication.getContactBusiness().getContactsFromNumbers(numbers, false);
    }

    /**
     * Binding and the activity cast must both come before initData, which hands recyclerView and
     * activity to the adapter and helper.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_member, container, false);
        unbinder = ButterKnife.bind(this, view);
        activity = (ManageMemberActivity) getActivity();
        initData();
        return view;
    }

    /**
     * mApplication was set by initData during onCreateView, which runs earlier, so it is non-null
     * here. Registering is what delivers onThreadMessageSelected to this fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mApplication.getMessageBusiness().addConfigGroupListener(this);
    }

    /**
     * Unregisters to match onActivityCreated, so the message business stops calling this fragment
     * once its view is gone; unbind then clears the bound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mApplication.getMessageBusiness().removeConfigGroupListener(this);
        unbinder.unbind();
    }

}
