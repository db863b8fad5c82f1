/*
 * A multi-select phone-number picker: it loads device contacts for an integer action type and,
 * when the user confirms, creates a group or broadcast, invites the chosen numbers to a group,
 * broadcast or room, sends invites, or returns the numbers to the calling activity. When app data
 * is ready, onResume starts LoadContactsTask. That task builds the list off the main thread,
 * pre-checking existing members and earlier picks, and its onPostExecute shows the list or reruns
 * the current search. Row taps go through selectContact, which applies size limits, sets the
 * Contact check flags and keeps checkedContacts and selectedNumbers in step. updateSelectionUi
 * then redraws the strip of chosen contacts, the counter and the done button. The host must be a
 * ChooseContactActivity that implements ChooseNumberListener, and ids, member numbers and picked
 * numbers survive recreation through the saved-instance bundle.
 */
package com.jalrolix.mocha.fragment.contact;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.common.base.network.response.ChatOperationResult;
import app.chat.CompleteListener;
import app.chat.DataLoadListener;
import app.chat.RefreshListener;
import app.chat.ThreadMessageListener;
import app.chat.ViewItemListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.adapter.ContactAdapter;
import com.jalrolix.mocha.adapter.HeaderWrapperAdapter;
import com.jalrolix.mocha.adapter.SelectedContactAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.BroadcastNumberHelper;
import com.jalrolix.mocha.helper.ContactHelper;
import com.jalrolix.mocha.helper.ContactSorter;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.guestbook.InviteHelper;
import com.jalrolix.mocha.module.chat.invite_qr_group.QRAddGroupActivity;
import com.jalrolix.mocha.module.search.helper.ContactSearchManager;
import com.jalrolix.mocha.module.search.model.ResultSearchContact;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.FlowLayout;
import com.jalrolix.mocha.ui.HorizontalListView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.indexable.IndexableRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment dùng chung cho nhiều flow chọn số điện thoại khác nhau
 * - Tạo nhóm
 * - Thêm thành viên
 * - Tạo broadcast
 * - Invite broadcast qua deeplink
 * - Đổi số mặc định broadcast...
 */
public class ChooseMultiNumberFragment extends Fragment implements ViewItemListener, DataLoadListener, ThreadMessageListener, CompleteListener, RefreshListener {

    private final String TAG = ChooseMultiNumberFragment.class.getSimpleName();
    /**
     * Đã chọn tất cả contact hay chưa
     */
    boolean isAllSelected = false;
    /**
     * Danh sách số thành viên đã có
     */
    private ArrayList<String> numberMembers = new ArrayList<>();
    /**
     * Danh sách các contact đã được chọn
     */
    private HashSet<Contact> contactSelecteds;
    private EllipsisTextView titleActionBar;
    /**
     * Campaign key from the arguments or saved state. The value "prefixchange" combined with
     * action 36 turns on automatic select-all after each load, the prefix-change note row,
     * deselect handling in selectContact and the filtering of already-invited numbers on done.
     */
    private String deeplinkCampaign;
    /**
     * Danh sách các contact hiển thị trên list đã chọn
     */
    private ArrayList<Contact> displayList = new ArrayList<>();
    /**
     * Các item của action bar
     */
    private TextView agree;
    private ImageView back;
    private ImageView more;
    /**
     * Assigned in onCreateView after the listeners are installed; the invite-more click handler
     * reads it only when tapped, so it is set by then.
     */
    private PhoneNumberUtil phoneUtil;
    private MessageBusiness messageBusiness;
    /**
     * The user's own JID number: the builders skip it, and the done handler for actions 21, 31 and
     * 36 removes it from what is sent.
     */
    private String myNumber;
    private ContactAdapter mAdapter;
    private HeaderWrapperAdapter headerAdapter;
    /**
     * List contact phone
     */
    private ArrayList<Contact> phoneContactList;
    private IndexableRecyclerView listView;
    private ReengSearchView searchView;
    private TextView tvNote;
    /**
     * The host activity, cast in onAttach and nulled in onDetach; every call site checks it for
     * null because async results can arrive after detach.
     */
    private ChooseNumberListener mListener;
    private View actionBarView;
    /**
     * Horizontal strip that shows displayList through selectedContactAdapter; a tap scrolls the
     * main list to that contact, and a long press toggles it.
     */
    private HorizontalListView listLastFriendSelected;
    private LinearLayout layoutSelected;
    private TextView txtNoteBroadcast;
    /**
     * Check phai thread group ko
     */
    private ThreadMessage groupThread;
    private ApplicationController mApplication;
    private AccountBusiness mAccountBusiness;
    private Resources res;
    private ContactBusiness2 contactBusiness;
    private ChooseContactActivity mParentActivity;
    private ProgressLoading progressLoading;
    private LinearLayout inviteLinkLayout;
    private RelativeLayout llInviteMoreChooseNumber;
    private EllipsisTextView mInviteMoreNumberTv;
    private View headerInviteMoreView;
    private View llBroadcastPrefixChange;
    private ImageView cbSelectAll;
    private TextView tvNoteBroadcastPrefixChange;
    /**
     * At most one load runs at a time: loadContacts cancels the previous task. Row taps are
     * ignored while this task exists and has not reached FINISHED.
     */
    private LoadContactsTask loadDataAsynctask;
    /**
     * Latest search task only; searchContacts and onPause cancel the previous one, so results from
     * an older query never reach the callback.
     */
    private SearchContactsTask searchTask;
    /**
     * For actions 21 and 31 this holds only the contacts block from the last load, without the
     * recent and favorite blocks that phoneContactList also carries. searchContacts searches this
     * list for those two actions.
     */
    private ArrayList<Contact> arrayListContacts;
    /**
     * The list most recently passed to showContacts, either the full load or a search result;
     * selectAll checks the entries of this list.
     */
    private ArrayList<Contact> currentList = new ArrayList<>();
    /**
     * Contact objects picked in this session, kept in step with selectedNumbers by selectContact.
     * updateSelectionUi enables done when it is non-empty and appends it to the strip after the
     * member contacts.
     */
    private ArrayList<Contact> checkedContacts = new ArrayList<>();
    /**
     * JID numbers of the picks and the payload that the done handler sends for most actions. Saved
     * as list_checked, and on the next load the builders re-check every number in it. Actions 25,
     * 27, 30 and 34 also merge existing members into it.
     */
    private ArrayList<String> selectedNumbers = new ArrayList<>();
    private SelectedContactAdapter selectedContactAdapter;
    /**
     * Stays -1 until the arguments or saved state supply a thread id; newInstanceWithCampaign
     * passes none, so getInt then yields 0.
     */
    private int groupOrBroadcastId = -1;
    /**
     * Created in onResume and nulled in onPause; listener callbacks post work to it so that it
     * runs on the main thread.
     */
    private Handler mHandler;
    /**
     * Chooses the flow. It decides which builder the load uses, the title, the size limits, the
     * counter and what done does. It is read in initData from the arguments and replaced from
     * saved state in onActivityCreated.
     */
    private int typeOfAction;
    private ReengMessage reengMessage;
    private View layoutPhoneChoose;
    /**
     * Room id taken from the arguments or saved state and passed to the room invite when action 33
     * is confirmed.
     */
    private String dataRoomId;
    private View layoutSizeContacts;
    private TextView tvSizeContacts;
    /**
     * Both outcomes call onContactsChanged, so the host reacts to a finished room invite in the
     * same way whether it succeeded or failed.
     */
    InviteHelper.InviteActionListener actionListener = new InviteHelper.InviteActionListener() {
        @Override
        public void onSuccess() {
            if (mListener != null) {
                mListener.onContactsChanged();
            }
        }

        @Override
        public void onFailure() {
            if (mListener != null) {
                mListener.onContactsChanged();
            }
        }
    };

    /**
     * xem coi có exits trong list ko
     */
    private boolean isExitsContactInList(ArrayList<Contact> currentListPara, Contact a) {
        // Matches on JID number rather than object identity, so two Contact objects for the same
        // number count as one. A null or empty list yields false without checking a.
        boolean exist = false;
        if (currentListPara != null && !currentListPara.isEmpty())
            for (Contact p : currentListPara) {
                if (p.getJidNumber().equals(a.getJidNumber())) {
                    exist = true;
                    break;
                }
            }
        return exist;
    }

    /**
     * Runs only on API 21 and above. It lets the window draw system bar backgrounds, makes the
     * status bar transparent and sets the window background to the action bar drawable so that
     * drawable shows behind the status bar. onCreateView calls it for the host activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            Drawable bg = activity.getResources()
                    .getDrawable(com.vtg.app.mynatcom.R.drawable.bg_sc_action_bar_white);
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources()
                    .getColor(android.R.color.transparent));
            window.setBackgroundDrawable(bg);
        }
    }

    /**
     * invite từ select all contact
     */
    private void doDeepLinkCampaign(ArrayList<String> listNewFriends, String
            deeplinkCampaign) {
        // Error code -2 maps to the internet-disconnected text and any other code to a generic
        // error; the screen stays open on error. On success the screen closes, and only the
        // prefixchange campaign records the sent numbers as invited, which its done handler later
        // uses to skip them.
        InviteHelper.getInstance().inviteDeepLinkCampaign(mApplication, mParentActivity, listNewFriends, deeplinkCampaign, new
                InviteHelper.InviteResultListener() {
                    @Override
                    public void onError(int errorCode) {
                        String des = "";
                        if (errorCode == -2)
                            des = res.getString(com.vtg.app.mynatcom.R.string.error_internet_disconnect);
                        else des = res.getString(com.vtg.app.mynatcom.R.string.e601_error_but_undefined);
                        mParentActivity.showToast(des, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess() {
                        mParentActivity.showToastResource(com.vtg.app.mynatcom.R.string.request_success);
                        mParentActivity.onBackPressed();
                        if ("prefixchange".equals(deeplinkCampaign)) {
                            ContactHelper.getInstance(mApplication).saveInvitedNumbers(listNewFriends);
                        }
                    }
                });

    }

    /**
     * Must run after initViews has found the action bar views and initData has set typeOfAction.
     * The title spans the full width and is centered, the more button is hidden and done is
     * underlined. Action 31 also relabels done as next, and every action other than 21 and 31 gets
     * a generic select title.
     */
    private void setupTitleBar() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleActionBar.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleActionBar.setGravity(Gravity.CENTER_VERTICAL | Gravity
                .CENTER_HORIZONTAL);
        more.setVisibility(View.GONE);
        agree.setVisibility(View.VISIBLE);
        agree.setText(com.vtg.app.mynatcom.R.string.choose_number_done);
        agree.setPaintFlags(agree.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        if (typeOfAction == 21) {
            titleActionBar.setText(res.getString(com.vtg.app.mynatcom.R.string
                    .create_new_group));
        } else if (typeOfAction == 31) {
            titleActionBar.setText(res.getString(com.vtg.app.mynatcom.R.string
                    .create_broadcast));
            agree.setText(com.vtg.app.mynatcom.R.string.sc_next);
        } else {
            titleActionBar.setText(res.getString(com.vtg.app.mynatcom.R.string
                    .avno_title_select));
        }
    }

    /**
     * doInviteSms
     */
    private void doInviteSms(ArrayList<String> mNumbers) {
        // A loading dialog covers the request and both callbacks hide it first. Success shows the
        // server's message and leaves the screen. Failure shows a generic error and keeps the
        // screen open with the selection intact.
        mParentActivity.showLoadingDialog(null, res.getString(com
                .vtg.app.mynatcom.R.string.waiting));
        LuckyWheelHelper.getInstance(mApplication).askForHelp(mNumbers, new LuckyWheelHelper.OnAskHelpListener() {
            @Override
            public void onError(int errorCode) {
                mParentActivity.hideLoadingDialog();
                mParentActivity.showToastResource(com.vtg.app.mynatcom.R.string
                        .e601_error_but_undefined);
            }

            @Override
            public void onSuccess(String msg) {
                mParentActivity.hideLoadingDialog();
                mParentActivity.showToast(msg, Toast.LENGTH_LONG);
                mParentActivity.onBackPressed();
            }
        });
    }

    /**
     * setupInviteMore
     */
    private void setupInviteMore() {
        // Tapping the invite-more header turns the typed number into a new Contact. The
        // invite-more prefix is stripped from the label, the rest is parsed with the account's
        // region and normalized from E.164 form, and the number is rejected when it cannot be
        // parsed, equals the user's own number or is not valid.
        headerInviteMoreView.setOnClickListener(view -> {
            String numberClean = mInviteMoreNumberTv.getText().toString().replaceAll
                    (res.getString(com.vtg.app.mynatcom.R.string.invite_more), "");
            Phonenumber.PhoneNumber numJ = PhoneNumberHelper.getInstance().parsePhoneNumber(mApplication.getPhoneUtil(), numberClean,
                    mAccountBusiness.getRegionCode());
            if (numJ == null) {
                mParentActivity.showToast(res.getString
                        (com.vtg.app.mynatcom.R.string.invite_not_phone_number), Toast.LENGTH_SHORT);
            } else {
                String number = PhoneNumberHelper.getInstance().normalizeNumber(mApplication.getPhoneUtil().format
                        (numJ, PhoneNumberUtil.PhoneNumberFormat.E164));
                String userPhone = mApplication.getAccountBusiness().getJidNumber();
                if (number != null && userPhone.equals(number)) {
                    mParentActivity.showToast(res.getString
                            (com.vtg.app.mynatcom.R.string.invite_not_send_me), Toast.LENGTH_SHORT);
                } else if (!PhoneNumberHelper.getInstance().isValidNumber(
                        mApplication.getPhoneUtil(), numJ)) {
                    mParentActivity.showToast(res.getString
                            (com.vtg.app.mynatcom.R.string.invite_not_phone_number), Toast.LENGTH_SHORT);
                } else {
                    String name = PhoneNumberHelper.getInstance().getNumberDisplay(phoneUtil, numJ, mAccountBusiness.getRegionCode
                            ());
                    // The new Contact has an empty contact id and a formatted display name.
                    // selectContact first looks the number up among stored contacts, and when that
                    // returns null it sets the check flag and adds this object itself.
                    Contact a = new Contact();
                    a.setJidNumber(number);
                    a.setName(name);
                    a.setContactId("");
                    boolean seSuccess = selectContact(a, !a.isChecked());
                    if (seSuccess) {
                        mAdapter.notifyDataSetChanged();
                        // Clearing the search text triggers the text watcher, which shows the full
                        // loaded list again.
                        searchView.setText("");
                    } else
                        mParentActivity.showToastResource(com.vtg.app.mynatcom.R.string.group_over_size);
                }
            }
        });
    }

    /**
     * doRequestBroadcastChangeNumber
     */
    private void doRequestBroadcastChangeNumber(ArrayList<String> listSelected) {
        // Action 40 sends selectedNumbers here. An error shows the returned message as a toast and
        // keeps the screen; success shows the description in a message and closes the screen.
        Logger.info(TAG, "" + "doRequestBroadcastChangeNumber: " +
                listSelected.size());
        BroadcastNumberHelper.getInstance(mApplication).requestChangeNumber(mApplication,
                mParentActivity, listSelected, new BroadcastNumberHelper.BroadcastCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        mParentActivity.showToast(errorMsg, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(String des) {
                        mParentActivity.showMessage(des);
                        mParentActivity.onBackPressed();
                    }
                });
    }

    /**
     * setInviteMoreVisibility
     */
    private void setInviteMoreVisibility(int visibility) {
        // The header root and its inner layout are always toggled together, so both are either
        // visible or gone.
        headerInviteMoreView.setVisibility(visibility);
        llInviteMoreChooseNumber.setVisibility(visibility);
    }

    /**
     * set color done button
     */
    private void setDoneTextColor(boolean isEnable) {
        // Changes only the color; callers set the enabled state separately with agree.setEnabled.
        agree.setTextColor(isEnable ? getResources().getColor(com.vtg.app.mynatcom.R.color.v5_main_color) : getResources()
                .getColor(com.vtg.app.mynatcom.R.color.v5_text_description));
    }

    /**
     * updateNoteVisibility
     */
    private void updateNoteVisibility(String query, ArrayList<Contact> result) {
        // Runs after each search with the manager's returned key. The invite-more header appears
        // only for action 25, when TextHelper reports input type 0, the query is in phone format
        // and the search found nothing. For example, a number query with no hits shows the
        // invite-more label followed by the query. Otherwise the not-found note shows for a
        // non-empty query with no results.
        if (TextHelper.getInputType(query) == 0
                && PhoneNumberHelper.getInstance().isPhoneNumberFormat(query) &&
                typeOfAction == 25) {
            // show invite more
            tvNote.setVisibility(View.GONE);
            if (result != null && !result.isEmpty())
                setInviteMoreVisibility(View.GONE);
            else {
                mInviteMoreNumberTv.setText(res.getString
                        (com.vtg.app.mynatcom.R.string.invite_more) + query);
                setInviteMoreVisibility(View.VISIBLE);
            }
        } else {
            setInviteMoreVisibility(View.GONE);
            if (!TextUtils.isEmpty(query) && (result == null ||
                    result.isEmpty())) {
                tvNote.setVisibility(View.VISIBLE);
            } else {
                tvNote.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach :");
        // The host must be a ChooseContactActivity, or this cast throws an uncaught
        // ClassCastException. res is read here because the inner task field initializers and most
        // methods use it.
        mParentActivity = (ChooseContactActivity) activity;
        res = mParentActivity.getResources();
        try {
            mListener = (ChooseNumberListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on async callbacks see a null listener and skip their host notifications.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, where initData has already read the arguments, so the
        // saved values replace them. Restored selectedNumbers and numberMembers are used by the
        // next load started in onResume, which re-checks those numbers.
        if (savedInstanceState != null) {
            groupOrBroadcastId = savedInstanceState.getInt("thread_id");
            typeOfAction = savedInstanceState.getInt("action_type");
            numberMembers = savedInstanceState.getStringArrayList
                    ("list_member");
            selectedNumbers = savedInstanceState.getStringArrayList
                    ("list_checked");
            reengMessage = (ReengMessage) savedInstanceState
                    .getSerializable("reeng_message");
            dataRoomId = savedInstanceState.getString("data_room_id");
            deeplinkCampaign = savedInstanceState.getString
                    ("deeplink_campaign");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.vtg.app.mynatcom.R.layout.fragment_choose_number, container, false);
        // Order matters. initData sets typeOfAction and the members that initViews, initAdapters
        // and setupTitleBar read. initViews finds listView and the header that initAdapters needs,
        // as well as agree, back and cbSelectAll that setupAllListeners wires.
        initData();
        initViews(rootView, container, inflater);
        setTransparentStatusBar(getActivity());
        initAdapters();
        setupAllListeners();
        phoneUtil = mApplication.getPhoneUtil();
        setupTitleBar();
        setupPrefixChangeNote();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only ids, number lists, the message, the room id and the campaign are saved. Contact
        // objects and their check flags are rebuilt from list_checked by the next load.
        outState.putInt("thread_id", groupOrBroadcastId);
        outState.putInt("action_type", typeOfAction);
        outState.putStringArrayList("list_member", numberMembers);
        outState.putStringArrayList("list_checked", selectedNumbers);
        outState.putSerializable("reeng_message", reengMessage);
        outState.putString("data_room_id", dataRoomId);
        outState.putString("deeplink_campaign", deeplinkCampaign);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initData() {
        // mParentActivity must already be set by onAttach. The business objects and the own number
        // are fetched once here.
        mApplication = (ApplicationController) mParentActivity.getApplicationContext();
        mAccountBusiness = mApplication.getAccountBusiness();
        messageBusiness = mApplication.getMessageBusiness();
        contactBusiness = mApplication.getContactBusiness();
        myNumber = mAccountBusiness.getJidNumber();
        ArrayList<String> membersFromBundle = new ArrayList<>();
        // Without arguments the defaults stay: typeOfAction 0, groupOrBroadcastId -1, groupThread
        // null and an empty member list.
        if (getArguments() != null) {
            membersFromBundle = getArguments().getStringArrayList
                    ("list_member");
            typeOfAction = getArguments().getInt("action_type");
            groupOrBroadcastId = getArguments().getInt
                    ("thread_id");
            reengMessage = (ReengMessage) getArguments()
                    .getSerializable("reeng_message");
            // An id with no matching thread leaves groupThread null; onThreadMessageSelected then
            // ignores every event.
            groupThread = messageBusiness.getThreadById(groupOrBroadcastId);
            dataRoomId = getArguments().getString("data_room_id");
            deeplinkCampaign = getArguments().getString("deeplink_campaign");
        }
        setMemberNumbers(membersFromBundle);
    }

    /**
     * selectContact
     *
     * @return true - thành công, false - đến limit group size
     */
    private boolean selectContact(Contact contact, boolean isSelect) {
        // groupSize counts existing members plus numbers already picked, before this change.
        // Actions 21, 22 and 33 refuse a new pick once groupSize reaches the limit minus one: the
        // non-VIP limit is 500, so 10 members and 489 picks (499) make the next pick return false.
        // Actions 31 and 32 stop at 99, which matches the 99 shown by updateSelectionUi as the
        // maximum of its counter.
        int groupSize = 0;
        if (numberMembers != null) {
            groupSize += numberMembers.size();
        }
        if (selectedNumbers == null) selectedNumbers = new ArrayList<>();
        else if (!selectedNumbers.isEmpty())
            groupSize += selectedNumbers.size();

        // Any deselect in the prefix-change flow clears the select-all state and box, so a later
        // tap on the box runs selectAll again rather than unselectAll.
        if (!isSelect && typeOfAction == 36 &&
                "prefixchange".
                        equals(deeplinkCampaign)) {
            isAllSelected = false;
            cbSelectAll.setImageResource(com.vtg.app.mynatcom.R.drawable.ic_checkbox);
        }

        //limit group size
        int LIMIT_GROUP_SIZE_PREMIUM = 600;
        int LIMIT_GROUP_SIZE = 500;
        int groupLimitSize = LIMIT_GROUP_SIZE;
        if (mApplication.getAccountBusiness().isVip()) {
            groupLimitSize = LIMIT_GROUP_SIZE_PREMIUM;
        }
        if (typeOfAction == 21 || typeOfAction == 22 ||
                typeOfAction == 33) {
            if (isSelect && groupSize >= groupLimitSize - 1) {
                return false;
            }
        }

        //multi select
        if (typeOfAction == 31 || typeOfAction == 32) {
            if (isSelect && groupSize >= 99) {
                return false;
            }
        }

        // Every stored Contact with this number gets the new flag. Selecting adds only the passed
        // object and appends the number. Deselecting removes every matching object from
        // checkedContacts by equals, and removes the first copy of the number from
        // selectedNumbers.
        ArrayList<Contact> findList = contactBusiness.getContactsByNumber(contact.getJidNumber());
        if (findList != null) {
            for (Contact contact1 : findList) {
                contact1.setChecked(isSelect);
            }
            if (isSelect) {
                checkedContacts.add(contact);
                selectedNumbers.add(contact.getJidNumber());
            } else {
                checkedContacts.removeAll(findList);
                selectedNumbers.remove(contact.getJidNumber());
            }
        } else {
            // The lookup returned null, so the passed object itself carries the flag and is the
            // one added to or removed from checkedContacts.
            contact.setChecked(isSelect);
            if (isSelect) {
                checkedContacts.add(contact);
                selectedNumbers.add(contact.getJidNumber());
            } else {
                checkedContacts.remove(contact);
                selectedNumbers.remove(contact.getJidNumber());
            }
        }
        // Redraws the strip, counter and done button. The caller still has to refresh the main
        // list adapter so the row checkbox changes.
        updateSelectionUi();
        return true;
    }

    /**
     * buildSelectedSet
     */
    private HashSet<Contact> buildSelectedSet(ArrayList<Contact> contactList) {
        // Runs inside LoadContactsTask.doInBackground. It returns the contacts for existing member
        // numbers so they appear first in the strip, and returns null when none of those numbers
        // has a stored contact. When loaded entries are both checked and disabled, they replace
        // the stored contacts with the same number in the set, and the checked, enabled entries
        // become checkedContacts.
        boolean isChecked = false;
        ArrayList<Contact> existList = contactBusiness
                .getContactsByNumbers(numberMembers);
        ArrayList<Contact> checkedList = new ArrayList<>();
        if (existList != null && !existList.isEmpty()) {
            ArrayList<Contact> newList = new ArrayList<>();
            if (contactList != null && !contactList.isEmpty()) {
                for (Contact contact : contactList) {
                    if (contact.getContactInfo() != null && contact.isChecked() && contact
                            .isDisable() && !isExitsContactInList
                            (newList, contact)) {
                        isChecked = true;
                        newList.add(contact);
                    } else if (contact.getContactInfo() != null && contact
                            .isChecked() && !contact.isDisable() && !isExitsContactInList
                            (checkedList, contact))
                        checkedList.add(contact);
                }
            }
            if (isChecked) {
                // Drops from existList every contact whose number is already represented by a
                // loaded disabled entry, so each member appears once in the returned set.
                removeDuplicates(existList, newList);
                if (existList != null)
                    newList.addAll(existList);
                checkedContacts = checkedList;
                return new HashSet<>(newList);
            } else {
                // With no disabled entries loaded, checkedContacts keeps its current contents and
                // only the stored member contacts are returned.
                return new HashSet<>(existList);
            }
        }
        // With no stored member contacts, checkedContacts is rebuilt from the checked, enabled
        // loaded entries, but only when it is empty, so existing picks are not overwritten.
        if (checkedContacts == null || checkedContacts.isEmpty()) {
            if (contactList != null) {
                for (Contact contact : contactList) {
                    if (contact.getContactInfo() != null && contact.isChecked() && !contact
                            .isDisable() && !isExitsContactInList(checkedList, contact))
                        checkedList.add(contact);
                }
            }
            checkedContacts = checkedList;
        }
        return null;
    }

    /**
     * Cancels any running load, so only the newest load reaches onPostExecute; a cancelled
     * AsyncTask calls onCancelled instead. THREAD_POOL_EXECUTOR lets the load run beside search
     * tasks instead of queueing behind them on the serial executor.
     */
    private void loadContacts() {
        if (loadDataAsynctask != null) {
            loadDataAsynctask.cancel(true);
            loadDataAsynctask = null;
        }
        loadDataAsynctask = new LoadContactsTask();
        loadDataAsynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * danh sach contact danh ba, co the bo qua contact da dung app khi invite
     */
    private ArrayList<Contact> getFilteredContacts(ArrayList<String> checkedCValue, boolean isInvite) {
        // Resets checkedContacts, then keeps phone-book entries that have a contact id, dropping
        // app users when isInvite is true. Entries whose number is in checkedCValue are enabled,
        // checked and added to checkedContacts; other entries keep the flags they already had. The
        // result is sorted and grouped into sections. Action 25, for example, passes true.
        checkedContacts = new ArrayList<>();
        ArrayList<Contact> filterList;
        ArrayList<Contact> list = contactBusiness.getPhoneContacts();
        if (list == null)
            list = new ArrayList<>();
        //thread-safe contact list
        CopyOnWriteArrayList<Contact> phoneCList = new
                CopyOnWriteArrayList<>(list);

        if (phoneCList.isEmpty()) {
            return new ArrayList<>();
        }

        filterList = new ArrayList<>();
        for (Contact c : phoneCList) {
            if (c.getContactId() != null && !(isInvite && c
                    .isAppUser())) {
                if (checkedCValue != null && !checkedCValue.isEmpty() && checkedCValue
                        .contains(c.getJidNumber())) {
                    c.setDisable(false);
                    c.setChecked(true);
                    checkedContacts.add(c);
                }
                filterList.add(c);
            }
        }

        Collections.sort(filterList, ContactSorter.getComparator());
        filterList = contactBusiness.groupBySection(filterList);
        return filterList;
    }

    /**
     * getGroupContacts
     *
     * @param selectedNumbers khi load de check
     */
    private ArrayList<Contact> getGroupContacts(ArrayList<String> selectedNumbers) {
        // Used for action 40. It keeps entries with a contact id that are app users or
        // same-operator numbers, and skips the user's own number. Each kept entry is enabled and
        // checked exactly when its number is in selectedNumbers, overwriting flags left by earlier
        // loads. An empty source yields an empty list.
        ArrayList<Contact> contactList;
        ArrayList<Contact> list = contactBusiness.getAllNumberContacts();
        contactList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (Contact contact : list) {
                // khong lay chinh minh
                if (contact.getContactId() == null || !(contact.isAppUser() || contact.isSameOperator()) || (myNumber != null && contact.getJidNumber().equals(myNumber))) {
                    continue;
                }
                if (selectedNumbers != null && !selectedNumbers.isEmpty() && selectedNumbers.contains(contact.getJidNumber())) {
                    contact.setDisable(false);
                    contact.setChecked(true);
                    contactList.add(contact);
                } else {
                    contact.setDisable(false);
                    contact.setChecked(false);
                    contactList.add(contact);
                }
            }
            Collections.sort(contactList,
                    ContactSorter.getComparator());
            contactList = contactBusiness.groupBySection(contactList);
        }
        return contactList;
    }

    /**
     * getContactsForGroup
     */
    private ArrayList<Contact> getContactsForGroup(ArrayList<String> checkedCList) {
        // Applies the same filter and flag rules as getGroupContacts and is used for actions 33
        // and 35. The loop iterates a new ArrayList built from the stored list rather than the
        // stored list itself.
        ArrayList<Contact> groupCList = new ArrayList<>(contactBusiness.getAllNumberContacts());
        ArrayList<Contact> cList = new ArrayList<>();
        if (groupCList.isEmpty()) {
            return cList;
        }

        for (Contact c : groupCList) {
            // khong lay chinh minh
            if (c.getContactId() == null || !(c.isAppUser() || c.isSameOperator()) || (myNumber != null && c.getJidNumber().equals(myNumber))) {
                continue;
            }

            if (checkedCList != null && !checkedCList.isEmpty() && checkedCList.contains(c.getJidNumber())) {
                c.setDisable(false);
                c.setChecked(true);
                cList.add(c);
            } else {
                c.setDisable(false);
                c.setChecked(false);
                cList.add(c);
            }
        }

        Collections.sort(cList, ContactSorter.getComparator());
        cList = contactBusiness.groupBySection(cList);
        return cList;
    }

    /**
     * getBroadcastContacts
     * Thành viên đã có trong nhóm được đánh dấu chọn sẵn
     */
    private ArrayList<Contact> getBroadcastContacts(ArrayList<String> checkedCList, boolean includeSameOperator) {
        // Non-app users are kept only when includeSameOperator is true and they are same-operator
        // numbers. Members come first: they are checked and, except for action 30, disabled so a
        // tap cannot clear them. Numbers in checkedCList are checked and enabled, and the rest are
        // cleared. Unlike the other builders, this one groups the list without sorting it first.
        CopyOnWriteArrayList<Contact> groupCList = new CopyOnWriteArrayList<>(contactBusiness.getAllNumberContacts());
        ArrayList<Contact> cList = new ArrayList<>();
        if (groupCList.isEmpty()) {
            return cList;
        }

        for (Contact c : groupCList) {
            // khong lay chinh minh
            if (c.getContactId() == null || !(c.isAppUser() || (includeSameOperator && c.isSameOperator()))
                    || (myNumber != null && c.getJidNumber().equals(myNumber))) {
                continue;
            }

            if (numberMembers != null && !numberMembers.isEmpty() && numberMembers.contains(c.getJidNumber())) {
                if (typeOfAction != 30) {
                    c.setDisable(true);
                }
                c.setChecked(true);
                cList.add(c);
            } else if (checkedCList != null && !checkedCList.isEmpty() && checkedCList.contains(c.getJidNumber())) {
                c.setDisable(false);
                c.setChecked(true);
                cList.add(c);
            } else {
                c.setDisable(false);
                c.setChecked(false);
                cList.add(c);
            }
        }

        return contactBusiness.groupBySection(cList);
    }

    public static ChooseMultiNumberFragment newInstanceWithCampaign(int type_action, String deeplinkCampaign) {
        // Carries no member list or thread id, so initData reads an empty member list and a thread
        // id of 0.
        ChooseMultiNumberFragment fragment = new ChooseMultiNumberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action_type", type_action);
        bundle.putString("deeplink_campaign", deeplinkCampaign);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ChooseMultiNumberFragment newInstanceWithMembers(ArrayList<String> memberList, int type_action, int idThreadGroup) {
        ChooseMultiNumberFragment fragment = new ChooseMultiNumberFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list_member", memberList);
        bundle.putInt("action_type", type_action);
        bundle.putInt("thread_id", idThreadGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The message is stored only in the arguments and in saved state, beside the same fields as
     * newInstanceWithMembers.
     */
    public static ChooseMultiNumberFragment newInstanceWithMessage(ArrayList<String> memberList, int type_action, int idThreadGroup, ReengMessage reengMessage) {
        ChooseMultiNumberFragment fragment = new ChooseMultiNumberFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list_member", memberList);
        bundle.putInt("action_type", type_action);
        bundle.putInt("thread_id", idThreadGroup);
        bundle.putSerializable("reeng_message", reengMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The room id is what action 33 passes to the room invite when done is tapped.
     */
    public static ChooseMultiNumberFragment newInstanceWithRoom(ArrayList<String> memberList, int type_action, int idThreadGroup, String dataRoomId) {
        ChooseMultiNumberFragment fragment = new ChooseMultiNumberFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list_member", memberList);
        bundle.putInt("action_type", type_action);
        bundle.putInt("thread_id", idThreadGroup);
        bundle.putString("data_room_id", dataRoomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showContacts(ArrayList<Contact> list, boolean notify) {
        // An empty or null list shows tvNote, whose text onPostExecute chose. notify true swaps
        // the adapter data and refreshes through the header wrapper and the section index; false
        // only redraws the rows the adapter already holds.
        currentList = list;
        if (currentList == null || currentList.isEmpty()) {
            tvNote.setVisibility(View.VISIBLE);
        } else {
            tvNote.setVisibility(View.GONE);
        }

        if (!notify) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.setData(list);
            headerAdapter.notifyDataSetChanged();
        }
        // initAdapters attaches headerAdapter, so this branch sets the bare adapter only when no
        // adapter is attached at all.
        if (listView.getAdapter() == null)
            listView.setAdapter(mAdapter);
        if (notify) {
            listView.setSectionAdapter(mAdapter);
        }
    }

    private ArrayList<Contact> removeDuplicates(ArrayList<Contact> currentListPara, ArrayList<Contact>
            contactGroupSelectedPara) {
        // Removes in place from currentListPara every contact whose JID number appears in the
        // second list, and returns that same list. For example, [A:111, B:222] against [X:222]
        // leaves [A:111]. The cost is the product of the two list sizes.
        ArrayList<Contact> newList = new ArrayList<>();
        for (Contact a : currentListPara) {
            String anumber = a.getJidNumber();
            boolean contain = false;
            for (Contact f : contactGroupSelectedPara) {
                String fnumber = f.getJidNumber();
                if (anumber.equals(fnumber)) {
                    contain = true;
                    break;
                }
            }
            if (contain) {
                newList.add(a);
            }
        }
        currentListPara.removeAll(newList);
        return currentListPara;
    }

    private int indexOfContact(Contact a, ArrayList<Contact> currentListPara) {
        // Compares with Contact.equals and returns -1 for null inputs or no match. The result
        // indexes the list, not the adapter, which has the invite-more header in front.
        if (a == null || currentListPara == null) return -1;
        int index = -1;
        for (int i = 0; i < currentListPara.size(); i++) {
            Contact curContact = currentListPara.get(i);
            if (curContact.equals(a)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onPause() {
        // Mirrors onResume. It unregisters every listener, drops the handler so onComplete2
        // returns early, and cancels both tasks so their onPostExecute never touches views while
        // paused.
        super.onPause();
        ListenerManager.getInstance().removeLoadDataListener(this);
        mApplication.getMessageBusiness().removeConfigGroupListener
                (this);
        ListenerManager.getInstance().removeContactListener(this);
        ListenerManager.getInstance().removeSessionListener(this);
        mHandler = null;
        if (loadDataAsynctask != null) {
            loadDataAsynctask.cancel(true);
            loadDataAsynctask = null;
        }

        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public void onResume() {
        // When data is not ready, only the spinner shows. The contact and group listeners and the
        // load are then started by onComplete2 when it is called.
        mHandler = new Handler();
        ListenerManager.getInstance().addLoadDataListener(this);
        ListenerManager.getInstance().addSessionListener(this);
        if (mApplication.isDataReady()) {
            ListenerManager.getInstance().addContactListener(this);
            mApplication.getMessageBusiness().addConfigGroupListener
                    (this);
            loadContacts();
        } else {
            progressLoading.setVisibility(View.VISIBLE);
            progressLoading.setEnabled(true);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the check and disable flags that this screen set on every entry of the last
        // loaded list, headers included.
        if (phoneContactList != null) {
            for (Contact contact : phoneContactList) {
                if (contact.isChecked() || contact.isDisable()) {
                    contact.setChecked(false);
                    contact.setDisable(false);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDataLoaded(final ArrayList<Contact> phoneContactList) {
        // Ignores the passed list and only redraws the current rows, on the main thread through
        // mHandler.
        mHandler.post(() -> {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public void onTextSubmitted(String text, boolean
            hasClickKeyboard) {
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onThreadMessageSelected(ThreadMessage entry, int currentId) {
        // Only events for this screen's own group thread count. Code 201 refreshes numberMembers
        // from the thread and reloads the list on the main thread.
        if (groupThread == null) return;
        if (entry.getId() != groupThread.getId()) return;
        // danh sach thanh vien thay doi
        if (currentId == 201) {
            mHandler.post(() -> {
                setMemberNumbers(groupThread.getPhoneNumbers());
                loadContacts();
            });
        }
    }

    @Override
    public void onItemViewClicked(View v, Object contact, int position) {
        Logger.info(TAG, "onIconClickListener " + contact);
    }

    @Override
    public void onComplete2() {
        // A null handler means the fragment is paused, so nothing is registered or loaded.
        // Otherwise this adds the listeners that onResume skipped while data was not ready.
        if (mHandler == null) {
            return;
        }
        ListenerManager.getInstance().addContactListener(this);
        mApplication.getMessageBusiness().addConfigGroupListener
                (this);
        mHandler.post(() -> {
            loadContacts();
        });
    }

    @Override
    public void onRetry2() {
        // Reloads on the main thread through the handler created in onResume.
        mHandler.post(() -> {
            loadContacts();
        });
    }

    @Override
    public void onRefreshRequested() {
        // Reloads on the main thread through the handler, so a refresh request from another thread
        // does not start the AsyncTask there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadContacts();
            }
        });
    }

    public boolean removeContactAt(int i) {
        // Called from outside with an index into the strip. Disabled entries and entries without
        // contact info return false and change nothing. Otherwise the full list is shown scrolled
        // to the contact, its check is toggled through selectContact, and the return value says
        // whether the object was still in checkedContacts after that toggle.
        Contact result = (Contact) selectedContactAdapter.getItem(i);
        if (result != null && result.getContactInfo() != null) {
            if (result.isDisable()) return false;
            scrollToContact(phoneContactList, result);
            boolean selectSuccess = selectContact(result, !result.isChecked());
            if (selectSuccess) {
                mAdapter.notifyDataSetChanged();
            } else {
                mParentActivity.showToastResource(com.vtg.app.mynatcom.R.string.group_over_size);
            }
            return checkedContacts.remove(result);
        }
        return false;
    }

    /**
     * la class doc cac contact theo loai action
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<Contact>> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner covers the whole load.
            progressLoading.setVisibility(View.VISIBLE);
            progressLoading.setEnabled(true);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Contact> doInBackground(Void... aVoid) {
            // Returns an empty list when the business layer has no contacts or no numbers;
            // onPostExecute then shows the empty-list note.
            if (contactBusiness.getListContacts().isEmpty() || contactBusiness
                    .getListNumbers().isEmpty()) {
                return new ArrayList<>();
            }
            boolean isAdmin = false;
            ArrayList<Contact> contacts = new ArrayList<>();
            // Each action picks its builder. All of them run off the main thread, set check and
            // disable flags on Contact objects and may replace checkedContacts.
            if (typeOfAction == 33 || typeOfAction == 35) {
                if (selectedNumbers == null || selectedNumbers.isEmpty()) {
                    selectedNumbers = new ArrayList<>();
                }
                contacts = getContactsForGroup(selectedNumbers);
            } else if (typeOfAction == 21 || typeOfAction == 31 ||
                    typeOfAction == 22 || typeOfAction == 32) {
                // For 31 and 32 the account's isAllowNonAppUser setting decides this. For 21 and
                // 22 it is true when groupThread exists and its group class equals 1. The value is
                // passed as includeSameOperator.
                if (typeOfAction == 31 || typeOfAction == 32) {
                    isAdmin = mApplication.getAccountBusiness().isAllowNonAppUser();
                } else {
                    isAdmin = groupThread != null && groupThread.getGroupClass()
                            == 1;
                }
                contacts = getBroadcastContacts(selectedNumbers, isAdmin);
                contactSelecteds = buildSelectedSet(contacts);
            } else if (typeOfAction == 36) {
                contacts = getBroadcastContacts(selectedNumbers, true);
                contactSelecteds = buildSelectedSet(contacts);
            } else if (typeOfAction == 25 || typeOfAction == 34) {
                // For actions 25, 34, 27 and 30, existing members are merged into selectedNumbers
                // without duplicates, so they return checked and are sent on done. For example,
                // members [a, b] and picks [b, c] become [b, c, a].
                if (selectedNumbers == null || selectedNumbers.isEmpty()) {
                    selectedNumbers = new ArrayList<>();
                    selectedNumbers.addAll(numberMembers);
                } else {
                    if (numberMembers != null) {
                        for (String number : numberMembers) {
                            if (!selectedNumbers.contains(number)) {
                                selectedNumbers.add(number);
                            }
                        }
                    }
                }
                // isInvite true drops app users from the phone-book list.
                contacts = getFilteredContacts(selectedNumbers, true);
            } else if (typeOfAction == 27) {
                if (selectedNumbers == null || selectedNumbers.isEmpty()) {
                    selectedNumbers = new ArrayList<>();
                    selectedNumbers.addAll(numberMembers);
                } else {
                    if (numberMembers != null) {
                        for (String number : numberMembers) {
                            if (!selectedNumbers.contains(number)) {
                                selectedNumbers.add(number);
                            }
                        }
                    }
                }
                contacts = getFilteredContacts(selectedNumbers, false);
            } else if (typeOfAction == 30) {
                if (selectedNumbers == null || selectedNumbers.isEmpty()) {
                    selectedNumbers = new ArrayList<>();
                    selectedNumbers.addAll(numberMembers);
                } else {
                    if (numberMembers != null) {
                        for (String number : numberMembers) {
                            if (!selectedNumbers.contains(number)) {
                                selectedNumbers.add(number);
                            }
                        }
                    }
                }
                contacts = getFilteredContacts(selectedNumbers, false);
            } else if (typeOfAction == 40) {
                if (selectedNumbers == null || selectedNumbers.isEmpty()) {
                    selectedNumbers = new ArrayList<>();
                }
                contacts = getGroupContacts(selectedNumbers);
            }
            // Actions 21 and 31 prepend a recent block and a favorite block when these are
            // non-empty. Each block opens with an entry built from its title string and -1 and
            // closes with one built with -4. The contacts block is stored in arrayListContacts for
            // search, and other actions get only the titled contacts block.
            ArrayList<Contact> listData = new ArrayList<>();
            if (typeOfAction == 31 || typeOfAction == 21) {
                ArrayList<Contact> listRecent = contactBusiness
                        .getRecentContacts();
                if (CollectionUtils.isNotEmpty(listRecent)) {
                    listData.add(new Contact(null, res.getString
                            (com.vtg.app.mynatcom.R.string.contact_recent), -1));
                    listData.addAll(listRecent);
                    listData.add(new Contact(null, null, -4));
                }
                //lay favorite
                ArrayList<Contact> listFavo = contactBusiness.getFavoriteContacts();
                if (CollectionUtils.isNotEmpty(listFavo)) {
                    listData.add(new Contact(null, res.getString
                            (com.vtg.app.mynatcom.R.string.list_favorite), -1));
                    listData.addAll(listFavo);
                    listData.add(new Contact(null, null, -4));
                }
                if (CollectionUtils.isNotEmpty(contacts)) {
                    listData.add(new Contact(null, res.getString
                            (com.vtg.app.mynatcom.R.string.menu_contacts), -1));
                    listData.addAll(contacts);
                    arrayListContacts = contacts;
                }
            } else {
                if (CollectionUtils.isNotEmpty(contacts)) {
                    listData.add(new Contact(null, res.getString
                            (com.vtg.app.mynatcom.R.string.menu_contacts), -1));
                    listData.addAll(contacts);
                }
            }
            return listData;
        }

        @Override
        protected void onPostExecute(ArrayList<Contact> phoneContactList) {
            // The note text depends on whether the load found anything: list_empty or not_find.
            // Its visibility is set afterwards by showContacts or the search callback.
            progressLoading.setVisibility(View.GONE);
            progressLoading.setEnabled(false);
            ChooseMultiNumberFragment.this.phoneContactList = phoneContactList;
            if (ChooseMultiNumberFragment.this
                    .phoneContactList == null || ChooseMultiNumberFragment
                    .this.phoneContactList.isEmpty()) {
                tvNote.setText(res.getString(com
                        .vtg.app.mynatcom.R.string.list_empty));
            } else {
                tvNote.setText(res.getString(com
                        .vtg.app.mynatcom.R.string.not_find));
            }
            // A query typed during the load is rerun against the new list instead of showing every
            // contact.
            String query = searchView.getText().toString().trim();
            if (!TextUtils.isEmpty(query)) {
                searchContacts(query);
            } else {
                showContacts(ChooseMultiNumberFragment.this
                        .phoneContactList, true);
            }
            // Reads contactSelecteds and checkedContacts, which doInBackground set.
            updateSelectionUi();
            //check neu la tu link deeplink, auto select all
            if (typeOfAction == 36 &&
                    "prefixchange".equals(deeplinkCampaign)) {
                // selectAll works on currentList, which at this point is the loaded list, or the
                // previous one when a search was just restarted. selectAll returns early when the
                // select-all state is already set.
                selectAll();
            }

            super.onPostExecute(phoneContactList);
        }
    }

    /**
     * xac nhan tạo nhóm
     */
    private class CreateGroupTask extends AsyncTask<ArrayList<String>,
            Void, ChatOperationResult> {

        /**
         * The dialog title, read when the task is constructed; the fragment must be attached so
         * that res is set.
         */
        private String title = res.getString(com
                .vtg.app.mynatcom.R.string.title_create_group);

        @Override
        protected ChatOperationResult doInBackground(ArrayList<String>... arrayLists) {
            // Removes the user's own number from the list that the done handler passed, then asks
            // the server off the main thread, using the default group name.
            ArrayList<String> listNews = arrayLists[0];
            listNews.remove(myNumber);
            return messageBusiness.createGroup(res.getString(com
                    .vtg.app.mynatcom.R.string.group_name_default), listNews);
        }

        @Override
        protected void onPreExecute() {
            mParentActivity.showLoadingDialog(title, res.getString(com
                    .vtg.app.mynatcom.R.string.processing));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            mParentActivity.hideLoadingDialog();
            // A null result only closes the dialog. Code 200 hands the created thread to the host,
            // and any other code shows the mapped error text.
            if (result != null) {
                int responseCode = result.getCode();
                if (responseCode == 200) {
                    ThreadMessage mCreateThread = (ThreadMessage) result
                            .getData();
                    if (mListener != null) {
                        mListener.onGroupCreated(mCreateThread);
                    }
                } else {
                    mParentActivity.showErrorDialog(res.getString(ContactBusiness.getErrorMessageId(responseCode)), title);
                }
            }
            super.onPostExecute(result);
        }
    }

    private class InviteGroupTask extends AsyncTask<Void, Void, ChatOperationResult> {
        private String title = res.getString(com
                .vtg.app.mynatcom.R.string.title_activity_choose_number);
        ArrayList<String> members;
        /**
         * This field shadows the fragment's groupThread. The done handler passes a thread looked
         * up fresh by groupOrBroadcastId, which may differ from the one read in initData.
         */
        ThreadMessage groupThread;

        public InviteGroupTask(ArrayList<String> members, ThreadMessage groupThread) {
            this.members = members;
            this.groupThread = groupThread;
        }

        @Override
        protected ChatOperationResult doInBackground(Void... params) {
            return messageBusiness.inviteGroup(members, groupThread);
        }

        @Override
        protected void onPreExecute() {
            mParentActivity.showLoadingDialog(title, res.getString(com
                    .vtg.app.mynatcom.R.string.processing));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            mParentActivity.hideLoadingDialog();
            if (result != null) {
                int responseCode = result.getCode();
                // Success calls onBroadcastInvited for a group invite too; failure shows the
                // mapped error text under this task's title.
                if (responseCode == 200) {
                    if (mListener != null) {
                        mListener.onBroadcastInvited(groupThread);
                    }
                } else {
                    mParentActivity.showErrorDialog(res.getString(ContactBusiness.getErrorMessageId(responseCode)), title);
                }
            }
            super.onPostExecute(result);
        }
    }

    private static class SearchContactsTask extends AsyncTask<String,
            Void, ArrayList<Contact>> {

        /**
         * Being static, the task keeps no fragment reference of its own. The application is held
         * weakly, and results reach the screen only through the callback.
         */
        private String keySearch;
        private Comparator mContactNameComparator;
        private Comparator mContactNumberComparator;
        private Comparator myComparatorSort;
        private Comparator comparatorFilter;
        private WeakReference<ApplicationController> applicationRef;
        /**
         * The task's own copy of the contacts to search, filled by addContacts before execute.
         */
        private CopyOnWriteArrayList<Contact> contactList;
        private SearchCallback callback;

        public SearchContactsTask(ApplicationController application) {
            this.applicationRef = new WeakReference<>(application);
            contactList = new CopyOnWriteArrayList<>();
        }

        @Override
        protected ArrayList<Contact> doInBackground(String... aVoid) {
            long start = System.currentTimeMillis();

            ArrayList<Contact> listSearch = new ArrayList<>();
            // keySearch starts as the raw query and is replaced by the key that the search manager
            // returns. That key is what the callback reports to updateNoteVisibility.
            keySearch = aVoid[0];
            // If the application has been collected or there is nothing to search, an empty list
            // is returned.
            if (CollectionUtils.isReferenceValid(applicationRef) &&
                    CollectionUtils.isNotEmpty(contactList)) {
                ResultSearchContact result = ContactSearchManager.searchContact(applicationRef.get(),
                        keySearch, contactList, mContactNameComparator, mContactNumberComparator,
                        comparatorFilter, myComparatorSort);
                if (result != null) {
                    keySearch = result.getKeySearch();
                    if (CollectionUtils.isNotEmpty(result.getResult())) {
                        // Only Contact results are kept; results of any other type are dropped.
                        for (Object o : result.getResult()) {
                            if (o instanceof Contact) {
                                Contact entry = (Contact) o;
                                listSearch.add(entry);
                            }
                        }
                    }
                }
            }
            return listSearch;
        }

        public void setSortComparator(Comparator comparatorSort) {
            this.myComparatorSort = comparatorSort;
        }

        public void setNameComparator(Comparator comparator) {
            this.mContactNameComparator = comparator;
        }

        public void setFilterComparator(Comparator filterComparator) {
            this.comparatorFilter = filterComparator;
        }

        public void setNumberComparator(Comparator numberComparator) {
            this.mContactNumberComparator = numberComparator;
        }

        public void addContacts(ArrayList<Contact> contacts) {
            // Null input is ignored, and repeated calls append to the list.
            if (this.contactList == null || contacts == null)
                return;
            contactList.addAll(contacts);
        }

        @Override
        protected void onPostExecute(ArrayList<Contact> entries) {
            // Without a callback the results are discarded. A cancelled task never gets here.
            if (callback == null) {
                return;
            }
            callback.onContactsLoaded(keySearch, entries);
        }

        public void setCallback(SearchCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onSearchStarted();
            }
        }
    }

    private interface SearchCallback {
        void onContactsLoaded(String keySearch, ArrayList<Contact> contacts);

        void onSearchStarted();
    }

    private void scrollToContact(ArrayList<Contact> currentList, Contact result) {
        // Clearing the search makes its watcher show the full list. The list is shown again here
        // before the index lookup, so the index matches what the adapter holds.
        searchView.setText("");
        showContacts(currentList, true);
        int index = indexOfContact(result, currentList);
        try {
            // The scroll target is one past the list index because the header wrapper puts the
            // invite-more header at position 0; list index 5 scrolls to adapter position 6.
            if (mAdapter == null || index < 0 || index >= mAdapter.getItemCount()) return;
            // bo qua header invite more
            listView.scrollToPosition(index + 1);

        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    private void setMemberNumbers(ArrayList<String> membersFromBundle) {
        // Keeps the given list object when it has entries and turns null or empty into a new empty
        // list, so later contains and size calls need no null check.
        if (membersFromBundle != null && !membersFromBundle.isEmpty()) {
            numberMembers = membersFromBundle;
        } else {
            numberMembers = new ArrayList<>();
        }
    }

    private void setupSearchListeners() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the search. An empty or blank query shows the full loaded
                // list without searching and leaves the invite-more header as it was.
                String query = s.toString().trim();
                if (!TextUtils.isEmpty(query)) {
                    searchContacts(s.toString().trim());
                } else {
                    showContacts(phoneContactList, true);
                }
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardHelper.hideKeyboard(searchView, mParentActivity);
                }
                // Returning false lets the IME action continue its default handling after the
                // keyboard is hidden.
                return false;
            }
        });
        searchView.setOnTouchListener((v, event) -> {
            KeyboardHelper.openKeyboard(mParentActivity, searchView);
            // Returning false lets the view handle the touch normally, such as placing the cursor.
            return false;
        });
    }

    private void searchContacts(String trim) {
        // Cancelling the old task means its onPostExecute and callback never run, so a slow
        // earlier query cannot overwrite newer results.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        // If the list for this action has not loaded yet, the search is skipped; the load's
        // onPostExecute reruns the current query.
        if (typeOfAction == 31 ||
                typeOfAction == 21) {
            if (arrayListContacts == null) return;
        } else {
            if (phoneContactList == null) return;
        }
        searchTask = new SearchContactsTask(mApplication);

        //add data friend search
        if (typeOfAction == 31 ||
                typeOfAction == 21) {
            searchTask.addContacts(arrayListContacts);
        } else {
            searchTask.addContacts(phoneContactList);
        }
        searchTask.setNameComparator(ContactSearchManager.getContactNameComparator());
        searchTask.setNumberComparator(ContactSearchManager.getContactNumberComparator());
        searchTask.setSortComparator(ContactSearchManager.getSortComparator());
        searchTask.setFilterComparator(ContactSearchManager.getFilterComparator());
        searchTask.setCallback(new SearchCallback() {
            @Override
            public void onContactsLoaded(String keySearch, ArrayList<Contact> contacts) {
                // The results replace the shown list, and the note or invite-more header is chosen
                // from the manager's key and the result count.
                showContacts(contacts, true);
                updateNoteVisibility(keySearch, contacts);
            }

            @Override
            public void onSearchStarted() {
            }
        });
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, trim);
    }

    /**
     * Returns if already selected. Otherwise every entry of currentList that has contact info and
     * is not disabled is checked and its number appended to selectedNumbers. checkedContacts is
     * replaced by those entries, so earlier picks outside currentList leave it while their numbers
     * stay in selectedNumbers. No size limit is applied here.
     */
    private void selectAll() {
        if (isAllSelected) {
            return;
        }
        isAllSelected = true;
        cbSelectAll.setImageResource(com.vtg.app.mynatcom.R.drawable
                .ic_checkbox_selected);

        CopyOnWriteArrayList<Contact> contactsCopy = new
                CopyOnWriteArrayList<>(currentList);
        checkedContacts = new ArrayList<Contact>();
        for (Contact contact : contactsCopy) {
            if (contact.getContactInfo() != null && !contact.isDisable()) {
                checkedContacts.add(contact);
            }
        }
        setAllContactsChecked(true);
        showContacts(currentList, true);
        // The strip adapter is reset here and refilled by updateSelectionUi with the new
        // checkedContacts.
        selectedContactAdapter.reset();
        agree.setEnabled(true);
        setDoneTextColor(true);
        updateSelectionUi();
    }

    private void unselectAll() {
        // Returns unless the select-all state is set. Otherwise it clears the selection lists,
        // clears the flags on the whole loaded list and shows phoneContactList even if search text
        // is still present.
        if (!isAllSelected) {
            return;
        }
        isAllSelected = false;
        cbSelectAll.setImageResource(com.vtg.app.mynatcom.R.drawable.ic_checkbox);

        checkedContacts = new ArrayList<>();
        displayList = new ArrayList<>();
        selectedNumbers = new ArrayList<>();
        setAllContactsChecked(false);
        showContacts(phoneContactList, true);
        selectedContactAdapter.reset();
        agree.setEnabled(false);
        setDoneTextColor(false);
        updateSelectionUi();
    }

    private void updateSelectionUi() {
        FlowLayout.LayoutParams linearParams = new FlowLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(1, 3, 1, 3);
        // The counter starts at 1 and adds member contacts from contactSelecteds and the picks in
        // checkedContacts, so it displays this value minus 1 against the limit minus 1. For
        // example, action 31 with 2 members and 3 picks shows 5/99.
        int listSizeBroadCast = 1;

        if (displayList == null) {
            displayList = new ArrayList<>();
        } else displayList.clear();

        if (contactSelecteds != null && !contactSelecteds.isEmpty()) {
            listSizeBroadCast += contactSelecteds.size();
            try {
                displayList.addAll(contactSelecteds);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }

        boolean enable = false;
        // Done is enabled when anything is picked, and for action 30 even with nothing picked.
        if (checkedContacts != null && !checkedContacts
                .isEmpty()) {
            listSizeBroadCast += checkedContacts.size();
            displayList.addAll(checkedContacts);
            enable = true;
        } else if (typeOfAction == 30) {
            enable = true;
        }
        // For action 22 the invite-link row is hidden when the user is not an admin of a private
        // thread. Tapping it opens the QR add-group screen with the group's server id and finishes
        // this activity. The click listener is set again on every call.
        if (typeOfAction == 22) {
            if (!groupThread.isAdmin() && groupThread.isPrivateThread()) {
                inviteLinkLayout.setVisibility(View.GONE);
            } else {
                inviteLinkLayout.setVisibility(View.VISIBLE);
            }
            inviteLinkLayout.setOnClickListener(v -> {

                Bundle bundle = new Bundle();
                bundle.putString("key_group_id", groupThread.getServerId());
                Intent intent = new Intent(mParentActivity, QRAddGroupActivity.class);
                intent.putExtra("TYPE", 1);
                intent.putExtra("DATA", bundle);
                startActivity(intent);
                mParentActivity.finish();
            });
        }
        agree.setEnabled(enable);
        setDoneTextColor(enable);
        // These actions get a limit-based counter: 100 for actions 31 and 32, and 600 for VIP or
        // 500 otherwise for the rest, matching the limits in selectContact.
        if (typeOfAction == 22 || typeOfAction == 32 || typeOfAction == 21 || typeOfAction == 31
                || typeOfAction == 33 || typeOfAction == 40
                || (typeOfAction == 36 && "prefixchange".equals(deeplinkCampaign))) {
            int limit;
            if (typeOfAction == 32 || typeOfAction == 31)
                limit = 100;
            else
                limit = mApplication.getAccountBusiness().isVip() ? 600 : 500;

            if ((typeOfAction == 32 || typeOfAction == 31) && (listSizeBroadCast <= 1)) {
                layoutSelected.setVisibility(View.GONE);
                layoutSizeContacts.setVisibility(View.GONE);
                txtNoteBroadcast.setVisibility(View.VISIBLE);
                tvSizeContacts.setText("");
            } else if (typeOfAction == 40 && listSizeBroadCast <= 1) {
                layoutSelected.setVisibility(View.GONE);
                layoutSizeContacts.setVisibility(View.GONE);
                txtNoteBroadcast.setVisibility(View.VISIBLE);
                txtNoteBroadcast.setText(res.getString(com
                        .vtg.app.mynatcom.R.string.msg_broadcast_change_number));
                tvSizeContacts.setText("");
            } else if (typeOfAction == 36 && "prefixchange".equals(deeplinkCampaign)
                    && listSizeBroadCast <= 1) {
                layoutSelected.setVisibility(View.GONE);
                layoutSizeContacts.setVisibility(View.GONE);
                txtNoteBroadcast.setVisibility(View.GONE);
                llBroadcastPrefixChange.setVisibility(View.VISIBLE);
                tvNoteBroadcastPrefixChange.setVisibility(View.VISIBLE);
                tvSizeContacts.setVisibility(View.GONE);
            } else if (listSizeBroadCast > 1) {
                layoutSelected.setVisibility(View.VISIBLE);
                layoutSizeContacts.setVisibility(View.VISIBLE);
                txtNoteBroadcast.setVisibility(View.GONE);
                tvSizeContacts.setText(listSizeBroadCast - 1 + "/" + (limit - 1));
                if (typeOfAction == 36 && "prefixchange".equals(deeplinkCampaign)) {
                    llBroadcastPrefixChange.setVisibility(View.VISIBLE);
                    tvNoteBroadcastPrefixChange.setVisibility(View.VISIBLE);
                    tvSizeContacts.setVisibility(View.GONE);
                } else {
                    llBroadcastPrefixChange.setVisibility(View.GONE);
                }
            } else {
                layoutSelected.setVisibility(View.GONE);
                layoutSizeContacts.setVisibility(View.GONE);
                txtNoteBroadcast.setVisibility(View.GONE);
                llBroadcastPrefixChange.setVisibility(View.GONE);
            }
        } else {
            txtNoteBroadcast.setVisibility(View.GONE);
            llBroadcastPrefixChange.setVisibility(View.GONE);
            if (listSizeBroadCast - 1 > 0) { // truong hop them multi select contacts
                layoutSelected.setVisibility(View.VISIBLE);
                layoutSizeContacts.setVisibility(View.VISIBLE);
                tvSizeContacts.setText("" + (listSizeBroadCast - 1));
            } else {
                layoutSelected.setVisibility(View.GONE);
                layoutSizeContacts.setVisibility(View.GONE);
            }
        }

        // The strip adapter receives the rebuilt displayList and the member numbers on every call.
        selectedContactAdapter.setData(displayList);
        selectedContactAdapter.setListMemberNumbers(numberMembers);
        Logger.info(TAG, "size list: " + displayList.size());
        selectedContactAdapter.notifyDataSetChanged();
        listLastFriendSelected.setSelectionEnd();
    }

    private void initSelectedList(View rootview) {
        listLastFriendSelected = (HorizontalListView) rootview.findViewById(com.vtg.app.mynatcom.R.id.listview_horizon_choose_number);
        layoutSelected = (LinearLayout) rootview.findViewById(com.vtg.app.mynatcom.R.id.llSelected);
        txtNoteBroadcast = (TextView) rootview.findViewById(com.vtg.app.mynatcom.R.id
                .choose_number_broadcast_note);
        // The guide text is stored as HTML and rendered through Html.fromHtml.
        txtNoteBroadcast.setText(Html.fromHtml(getString(com.vtg.app.mynatcom.R.string.broadcast_guide_msg)));
        if (displayList == null)
            displayList = new ArrayList<>();
        // The strip adapter starts with displayList; updateSelectionUi later hands it the list
        // again through setData.
        selectedContactAdapter = new SelectedContactAdapter(mParentActivity, this,
                displayList);
        listLastFriendSelected.setAdapter(selectedContactAdapter);
        selectedContactAdapter.notifyDataSetChanged();
    }

    private void initViews(View rootView, ViewGroup container, LayoutInflater inflater) {
        // Reuses the activity's toolbar. A fresh ab_detail layout is installed as its custom view,
        // and the buttons are then looked up in the toolbar view.
        actionBarView = mParentActivity.getToolBarView();
        View tmpView = inflater.inflate(com.vtg.app.mynatcom.R.layout.ab_detail, null);
        mParentActivity.setCustomViewToolBar(tmpView);
        back = (ImageView) actionBarView.findViewById(com.vtg.app.mynatcom.R.id.ab_back_btn);
        // Actions 21 and 31 hide the back arrow and show an underlined cancel text that also goes
        // back.
        if (typeOfAction == 31 ||
                typeOfAction == 21) {
            back.setVisibility(View.GONE);
            TextView tvCancel = (TextView) actionBarView.findViewById(com.vtg
                    .app.mynatcom.R.id.ab_cancel_text);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setPaintFlags(tvCancel.getPaintFlags() |
                    Paint.UNDERLINE_TEXT_FLAG);
            tvCancel.setOnClickListener(v -> {
                mParentActivity.onBackPressed();
            });
        }
        agree = (TextView) actionBarView.findViewById(com.vtg.app.mynatcom.R.id.ab_agree_text);
        more = (ImageView) actionBarView.findViewById(com.vtg
                .app.mynatcom.R.id.ab_more_btn);
        titleActionBar = (EllipsisTextView) actionBarView.findViewById(com.vtg.app.mynatcom.R.id.ab_title);
        View actionBarDivider = actionBarView.findViewById(com.vtg.app.mynatcom.R.id.vDivider);
        actionBarDivider.setVisibility(View.GONE);
        searchView = (ReengSearchView) rootView.findViewById(com.vtg
                .app.mynatcom.R.id.etSearch);
        if (typeOfAction == 25)
            searchView.setHint(com.vtg.app.mynatcom.R.string.invite_search_contact);
        else
            searchView.setHint(com.vtg.app.mynatcom.R.string.sms_search_contact);
        // The keyboard is shown after 300 ms and focus is requested after 100 ms. Both run later
        // from the view's message queue, after onCreateView has returned.
        searchView.postDelayed(() -> {
            KeyboardHelper.showKeyboard(mParentActivity, searchView);
        }, 300);
        layoutPhoneChoose = rootView.findViewById(com.vtg.app.mynatcom.R.id.layout_phone_choose);
        listView = (IndexableRecyclerView) rootView.findViewById(com
                .vtg.app.mynatcom.R.id.fragment_choose_number_listview);
        listView.setHideFastScroll(true);
        tvSizeContacts = (TextView) rootView.findViewById(com.vtg
                .app.mynatcom.R.id.fragment_choose_number_size_text);
        layoutSizeContacts = rootView.findViewById(com
                .vtg.app.mynatcom.R.id.fragment_choose_number_size_layout);
        tvNote = (TextView) rootView.findViewById(com.vtg
                .app.mynatcom.R.id.fragment_choose_number_note_text);
        progressLoading = (ProgressLoading) rootView.findViewById(com
                .vtg.app.mynatcom.R.id.fragment_choose_number_loading_progressbar);
        llBroadcastPrefixChange = rootView.findViewById(com.vtg.app.mynatcom.R.id.llBroadcastPrefixChange);
        cbSelectAll = (ImageView) rootView.findViewById(com.vtg.app.mynatcom.R.id.cbSelectAllContact);
        tvNoteBroadcastPrefixChange = (TextView) rootView.findViewById(com.vtg.app.mynatcom.R.id.tvNoteBroadcastPrefixChange);
        inviteLinkLayout = (LinearLayout) rootView.findViewById(com.vtg.app.mynatcom.R.id.ll_link_invite);
        tvNote.setVisibility(View.GONE);
        progressLoading.setEnabled(false);
        progressLoading.setVisibility(View.GONE);
        KeyboardHelper.hideKeyboardOnTouchOutside(layoutPhoneChoose, mParentActivity);
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.requestFocus();
            }
        }, 100);
        //invite more
        headerInviteMoreView = inflater.inflate(com.vtg.app.mynatcom.R.layout.header_invite_more,
                container, false);
        llInviteMoreChooseNumber = (RelativeLayout) headerInviteMoreView.findViewById(com.vtg.app.mynatcom.R.id
                .invite_more_layout);
        mInviteMoreNumberTv = (EllipsisTextView) headerInviteMoreView.findViewById(com.vtg.app.mynatcom.R.id
                .invite_more_number_content);
        setInviteMoreVisibility(View.GONE);
        initSelectedList(rootView);
        rootView.findViewById(com.vtg.app.mynatcom.R.id.iv_keyboard).setVisibility(View.GONE);
    }

    private void initAdapters() {
        // The adapter starts empty and gets its data from showContacts. It receives the member
        // list object from initData.
        mAdapter = new ContactAdapter(mApplication, new ArrayList<Contact>(), this, 2);
        mAdapter.setListMemberNumbers(numberMembers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mParentActivity);
        listView.setLayoutManager(linearLayoutManager);
        // Wrapping the adapter puts the invite-more header above the contact rows, which is why
        // scrollToContact adds 1 to the list index.
        headerAdapter = new HeaderWrapperAdapter(mAdapter, mApplication);
        listView.setAdapter(headerAdapter);
        headerAdapter.addHeaderView(headerInviteMoreView);
        // Needs mAdapter from this method and listView and listLastFriendSelected from initViews.
        setupItemListeners();
    }

    /**
     * phục vụ cho list số contacts, support showheaderview
     */
    private void setupItemListeners() {
        mAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                try {
                    Contact result = (Contact) item;
                    // Entries without contact info and locked (disabled) members cannot be
                    // toggled, and nothing is toggled while a contact load is still running.
                    if (loadDataAsynctask != null && loadDataAsynctask.getStatus() != AsyncTask.Status.FINISHED) return;
                    if (result == null) return;
                    // item info
                    if (result.getContactInfo() == null) return;
                    if (result.isDisable()) return;
                    //xử lý thay đổi báo đang selected hay unselected
                    boolean getPrivileges = true;
                    // getPrivileges is just the new check state: true selects an unchecked row and
                    // false clears a checked one.
                    if (!result.isChecked()) {
                        getPrivileges = true;
                    } else getPrivileges = false;
                    //select contact
                    boolean selectSuccess = selectContact(result, getPrivileges);
                    if (selectSuccess) {
                        mAdapter.notifyDataSetChanged();
                        if (getPrivileges) {
                            // After a successful pick the search text is selected, so the next
                            // typed character replaces the previous query.
                            searchView.selectAll();
                        }
                    } else {
                        mParentActivity.showToastResource(com.vtg.app.mynatcom.R.string.group_over_size);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "setItemListViewListener", e);
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {
            }
        });

        // Any scroll state change hides the keyboard; the listener is wrapped by the application's
        // scroll handler.
        listView.addOnScrollListener(mApplication.createRecyclerScrollHandler(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardHelper.hideKeyboard(searchView, mParentActivity);
            }
        }));
        // A tap on the strip only scrolls the main list to that contact; a long press toggles it.
        listLastFriendSelected.setOnItemClickListener((parent, view, position, id) -> {
            Contact result = (Contact) parent.getItemAtPosition(position);
            // item info
            if (result != null && result.getContactInfo() != null) {
                scrollToContact(phoneContactList, result);
            }
        });

        listLastFriendSelected.setOnItemLongClickListener((parent, view, position, id) -> {
            Contact result = (Contact) parent.getItemAtPosition(position);
            // item info
            if (result != null && result.getContactInfo() != null) {
                // Disabled members cannot be removed from the strip. After the toggle the object
                // is also removed from checkedContacts, and returning false leaves the long press
                // unconsumed.
                if (result.isDisable()) return false;
                scrollToContact(phoneContactList, result);
                //select contact
                boolean selectSuccess = selectContact(result, !result.isChecked());
                if (selectSuccess) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    mParentActivity.showToastResource(com.vtg.app.mynatcom.R.string.group_over_size);
                }
                checkedContacts.remove(result);
            }
            return false;
        });
    }

    private void setupAllListeners() {
        // All views used here must already be found by initViews.
        setupNoteClick();
        setupSearchListeners();
        setupBackClick();
        setupDoneClick();
        setupInviteMore();
        setupSelectAllClick();
    }

    private void setupSelectAllClick() {
        cbSelectAll.setOnClickListener(v -> {
            // The box toggles between the two modes; selectAll and unselectAll also set its image.
            if (isAllSelected) {
                unselectAll();
            } else {
                selectAll();
            }
            cbSelectAll.setSelected(!isAllSelected);
        });
    }

    private void setupDoneClick() {
        agree.setOnClickListener(v -> {
            KeyboardHelper.hideKeyboard(searchView, mParentActivity);
            if (typeOfAction == 21) {
                // Action 21 combines member contacts and picks. Exactly one number goes to the
                // host as a single choice rather than creating a group; for example, no members
                // and one pick gives one number. Otherwise CreateGroupTask runs with the combined
                // list.
                ArrayList<String> allCheckedP = new ArrayList<>();
                if (contactSelecteds != null) {
                    for (Contact contact : contactSelecteds)
                        allCheckedP.add(contact.getJidNumber());
                }
                allCheckedP.addAll(selectedNumbers);
                if (allCheckedP.size() == 1) {
                    if (mListener != null)
                        mListener.onSingleNumberChosen(allCheckedP);
                } else {
                    new CreateGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, allCheckedP);
                }
            } else if (typeOfAction == 22) {
                // Action 22 invites the picks to the thread looked up by its id, on a background
                // task.
                ThreadMessage threadById = messageBusiness
                        .getThreadById(groupOrBroadcastId);
                ChooseMultiNumberFragment.InviteGroupTask inviteGroupTask = new ChooseMultiNumberFragment.InviteGroupTask
                        (selectedNumbers, threadById);
                inviteGroupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (typeOfAction == 25 || typeOfAction == 34) {
                // Actions 25 and 34 send selectedNumbers, which already include the members merged
                // during the load.
                InviteHelper.getInstance().inviteFriends(mApplication,
                        mParentActivity, selectedNumbers, true);
            } else if (typeOfAction == 27) {
                // Action 27 only logs on done and sends nothing.
                Logger.info(TAG, "TYPE_INVITE_NOPHOSO");
            } else if (typeOfAction == 40) {
                ArrayList<String> mLisFile = selectedNumbers;
                doRequestBroadcastChangeNumber(mLisFile);
            } else if (typeOfAction == 30) {
                // Action 30 returns the picked numbers to the caller under the "result" extra and
                // finishes.
                Intent i = new Intent();
                i.putExtra("result", selectedNumbers);
                mParentActivity.setResult(Activity.RESULT_OK, i);
                mParentActivity.finish();
            } else if (typeOfAction == 31) {
                // Action 31 removes the user's own number. With none left, nothing is created but
                // the analytics event still fires. With one, the host gets a single choice and the
                // method returns before analytics. With more, the broadcast is created during the
                // click with the default name and handed to the host.
                ArrayList<String> allCheckedP = new ArrayList<>();
                if (contactSelecteds != null) {
                    for (Contact contact : contactSelecteds)
                        allCheckedP.add(contact.getJidNumber());
                }
                allCheckedP.addAll(selectedNumbers);
                allCheckedP.remove(myNumber);
                if (allCheckedP.size() > 0) {
                    if (allCheckedP.size() == 1) {
                        if (mListener != null)
                            mListener.onSingleNumberChosen(allCheckedP);
                        return;
                    }
                    ThreadMessage broadcastThread = messageBusiness
                            .createBroadcast("",
                                    res.getString(com.vtg.app.mynatcom.R.string.broadcast_name_default),
                                    allCheckedP, 0, false);
                    if (mListener != null) {
                        mListener.onGroupCreated(broadcastThread);
                    }
                }
                mParentActivity.trackGaEvent(com.vtg.app.mynatcom.R.string.ga_category_home, com.vtg.app.mynatcom.R.string
                        .ga_action_click_new_broadcast, com.vtg.app.mynatcom.R.string
                        .ga_action_click_new_broadcast);
            } else if (typeOfAction == 32) {
                // Action 32 invites the picks to the broadcast and notifies the host right after
                // the call returns.
                ThreadMessage threadById = messageBusiness
                        .getThreadById(groupOrBroadcastId);
                ArrayList<String> mLisFile = selectedNumbers;
                messageBusiness.inviteBroadcast(mLisFile,
                        threadById);
                if (mListener != null) {
                    mListener.onBroadcastInvited(threadById);
                }
            } else if (typeOfAction == 33) {
                // Action 33 invites the picks to the room from the arguments; actionListener
                // notifies the host on either outcome.
                ArrayList<String> mListFile = selectedNumbers;
                InviteHelper.getInstance().inviteFriendsToRoom(mApplication, mParentActivity, mListFile, dataRoomId, actionListener);
            } else if (typeOfAction == 35) {
                ArrayList<String> mListFile = selectedNumbers;
                // Action 35 sends the picks to the help request, which shows its own loading
                // dialog.
                doInviteSms(mListFile);
            } else if (typeOfAction == 36) {
                // In the prefix-change flow, empty numbers, numbers already recorded as invited
                // and the user's own number are skipped. For example, [a, own, b-invited] leaves
                // [a]. When nothing remains, success is shown and the screen closes without any
                // request.
                if ("prefixchange".equals(deeplinkCampaign)) {
                    ArrayList<String> listNewFriends = new ArrayList<>();
                    for (String number : selectedNumbers) {
                        if (!TextUtils.isEmpty(number)) {
                            if (!ContactHelper.getInstance(mApplication).isInvitedNumber(number) && !number.equals(myNumber)) {
                                listNewFriends.add(number);
                            }
                        }
                    }
                    if (!listNewFriends.isEmpty()) {
                        Logger.info(TAG, "doDeepLinkCampaign listNewFriends");
                        doDeepLinkCampaign(listNewFriends, deeplinkCampaign);
                    } else {
                        Logger.info(TAG, "doDeepLinkCampaign listNewFriends empty");
                        mParentActivity.showToastResource(com.vtg.app.mynatcom.R.string.request_success);
                        mParentActivity.onBackPressed();
                    }

                } else {
                    // Other campaigns send selectedNumbers unfiltered.
                    doDeepLinkCampaign(selectedNumbers, deeplinkCampaign);
                }
            }
        });
    }

    private void setupBackClick() {
        back.setOnClickListener(v -> mParentActivity.onBackPressed());
    }

    private void setupNoteClick() {
        // A tap hides the broadcast note; the next updateSelectionUi call for actions 31 or 32
        // with nothing picked shows it again.
        txtNoteBroadcast.setOnClickListener(v -> {
            txtNoteBroadcast.setVisibility(View.GONE);
        });
    }

    /**
     * setup link gạch chân detail
     */
    private void setupPrefixChangeNote() {
        // Only for action 36 with the prefixchange campaign. The note is the prefix-change text
        // followed by the detail text, and only the trailing detail part is clickable, colored and
        // underlined. Lengths of 40 and 8 give a span from 40 to 48. A click opens a fixed in-app
        // scheme link through UrlSchemeHandler.
        if (typeOfAction == 36 &&
                "prefixchange".equals(deeplinkCampaign)) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UrlSchemeHandler.getInstance().openLink(mParentActivity,
                            "myapp://survey?ref=http://guide.example/hdchuyenso.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            };

            String fullText = res.getString(com.vtg.app.mynatcom.R.string.broadcast_prefix_change) + res.getString(com.vtg.app.mynatcom.R.string.detail);
            String boldText = res.getString(com.vtg.app.mynatcom.R.string.detail);
            SpannableString spannableString = new SpannableString(fullText);
            int indexStart = fullText.length() - boldText.length();
            int indexEnd = fullText.length();
            spannableString.setSpan(clickableSpan, indexStart, indexEnd, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mParentActivity,
                    com.vtg.app.mynatcom.R.color.bg_mocha)),
                    indexStart,
                    indexEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNoteBroadcastPrefixChange.setText(spannableString);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            tvNoteBroadcastPrefixChange.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setAllContactsChecked(boolean isAllChecked) {
        // Selecting walks currentList, the same list selectAll copied into checkedContacts;
        // clearing walks the full phoneContactList. Headers and locked members are skipped.
        // selectedNumbers is appended to here, never cleared, and never gets a number twice.
        ArrayList<Contact> contacts = isAllChecked ? currentList : phoneContactList;
        if (contacts == null) return;
        for (Contact contact : contacts) {
            if (contact.getContactInfo() == null || contact.isDisable()) continue;
            contact.setChecked(isAllChecked);
            if (isAllChecked && !selectedNumbers.contains(contact.getJidNumber())) {
                selectedNumbers.add(contact.getJidNumber());
            }
        }
    }

    /**
     * Implemented by the host activity and cast in onAttach; every call is made only while
     * mListener is non-null.
     */
    public interface ChooseNumberListener {

        /**
         * Receives the group from CreateGroupTask or the broadcast created by action 31.
         */
        void onGroupCreated(ThreadMessage mThreadMessage);

        /**
         * Trả về là 1 số duy nhất
         */
        void onSingleNumberChosen(ArrayList<String> availableNumbers);

        /**
         * Called by actionListener after a room invite, whether it succeeded or failed.
         */
        void onContactsChanged();

        /**
         * Called after a successful group invite from InviteGroupTask and after an action 32
         * broadcast invite.
         */
        void onBroadcastInvited(ThreadMessage threadMessage);
    }
}
