/*
 * Shows a slice of one conversation around a message picked from search results: it loads up to 15
 * messages on each side of that message, lists them, scrolls the picked message close to the top,
 * and shows a line that gives the count and a link that closes the activity. newInstance stores
 * the inputs, onCreate gets the business objects and restores the inputs from the arguments, and
 * onCreateView inflates the views and calls bindAdapter, which builds the list. The messages list
 * is shared with ThreadDetailAdapter and is changed in place by deletes. Taps, menu choices and
 * adapter events come back through the listener interfaces; most are passed on to
 * MessageTapActions, the business layer or the activity's SearchResultListener.
 */
package com.jalrolix.mocha.fragment.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.base.data.constant.MessageConstants;
import app.chat.MessageActionHelper;
import app.chat.MessageActionListener;
import app.chat.TextIndexListener;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.chat.ThreadDetailAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.ReplyInfo;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.NoteMessageHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.invite.InviteMusicManager;
import com.jalrolix.mocha.helper.media.MediaHelper;
import com.jalrolix.mocha.module.share.ShareContentHelper;
import com.jalrolix.mocha.ui.CusRelativeLayout;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchMessageDetailsFragment extends Fragment implements TextIndexListener, TagMocha.OnClickTag, MessageActionListener, ViewItemListener, View.OnClickListener {
    private static final String TAG = SearchMessageDetailsFragment.class.getSimpleName();
    private CusRelativeLayout rootLayout;
    private ListView listView;
    private ThreadDetailAdapter adapter;
    private ImageView backgroundView;
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    /**
     * Backing list handed to the adapter by setItems; it is filled by loadNearbyMessages and
     * emptied in onDestroyView. Its iterators work on a snapshot, so a change made while it is
     * being iterated does not throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ReengMessage> messages = new CopyOnWriteArrayList<>();
    private ReengMessage focusedMessage;
    private String keyword = "";
    /**
     * Ordered ids that loadNearbyMessages uses to pick the window; the focused message's position
     * in this list sets the window's start and end.
     */
    private ArrayList<Integer> messageIds;
    private TextView descriptionView;
    private String searchText = "";

    private SearchMessageResultsFragment.SearchResultListener listener;
    private int threadId, threadType;
    private MessageBusiness messageBusiness;
    /**
     * Stays -1 until updateChatState computes it for a threadType 0 thread; menu id 129 stamps
     * this value on a resent message.
     */
    private int chatState = -1;
    /**
     * Flipped by a tap on the list and by onSelectionCleared; setShowInfo passes it to the adapter
     * as the show-time flag.
     */
    private boolean showInfo;
    private String soloNumber = "";
    private SharedPreferences preferences;
    private ThreadMessage threadMessage;
    private MediaHelper mediaHelper;
    private MessageTapActions tapActions;
    private ContactBusiness contactBusiness;
    private AccountBusiness settingBusiness;
    private AvatarManager messageHelper;
    private String translateLanguage;
    private Handler handler;
    private float touchDownY, touchDownX;
    /**
     * Set on ACTION_DOWN and cleared once the finger moves more than 10 px; only a touch that is
     * still pending at ACTION_UP counts as a tap.
     */
    private boolean longPressPending;

    private int indexOfMessage(ReengMessage msg) {
        // Returns -1 for a null message or an empty list, so callers can use the result directly
        // as "no position".
        if (msg == null || messages == null || messages.size() == 0) return -1;
        return messages.indexOf(msg);
    }

    // loads up to 15 messages on each side of the given message
    private int loadNearbyMessages(ReengMessage msg) {
        // Returns -1 when there is no message or id list, or when the message id is not in
        // messageIds, and in that case nothing is loaded.
        if (msg == null || messageIds == null || messageIds.size() == 0) return -1;
        int focusIndexInIds = messageIds.indexOf(msg.getId());
        if (focusIndexInIds == -1) return -1;
        // The window is clamped at both ends. With 40 ids and the focus at index 20 it spans
        // indexes 5 to 35; with the focus at index 3 it spans 0 to 18; with 10 ids and the focus
        // at index 8 it spans 3 to 9.
        int start = focusIndexInIds >= 15 ? focusIndexInIds - 15 : 0;
        int end = (focusIndexInIds + 15) >= messageIds.size() ? messageIds.size() - 1 : (focusIndexInIds + 15);
        int startId = messageIds.get(start);
        int endId = messageIds.get(end);
        // Only the ids at the two ends of the window are passed, so the query gets everything
        // between startId and endId and not only the listed ids.
        CopyOnWriteArrayList<ReengMessage> list = messageBusiness.getMessagesWithinIds(threadId, startId, endId);
        boolean isAdd = false;
        try {
            for (ReengMessage item : list) {
                // The first loaded row with the focused id is swapped for the caller's own object,
                // so the list holds the same instance that indexOfMessage looks for afterwards.
                // Rows are appended and the list is not cleared first; onDestroyView empties it
                // before a new view binds again.
                if (!isAdd && item != null && item.getId() == msg.getId()) {
                    messages.add(msg);
                    isAdd = true;
                    continue;
                }
                messages.add(item);
            }
        } catch (Exception e) {
            // A null result from the query makes the for loop throw NullPointerException, which
            // lands here; the method then returns -1 unless the message was already in the list.
            Logger.error(TAG, "findNearestMessagesFromOne: Exception !!", e);
        }
        // Looks up focusedMessage, not the msg argument; bindAdapter passes focusedMessage, so the
        // two are the same there.
        return indexOfMessage(focusedMessage);
    }

    /**
     * The thread id and type, keyword, id list and focused message id go into the arguments
     * Bundle, so a fragment the system recreates from its arguments can restore them in onCreate.
     */
    public static SearchMessageDetailsFragment newInstance(int threadId, int threadType, String keyword,
                                                           ReengMessage focusMessage,
                                                           ArrayList<Integer> messageIds) {
        SearchMessageDetailsFragment f = new SearchMessageDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("id", threadId);
        args.putInt("THREAD_IS_GROUP", threadType);
        args.putString("keyword", keyword);
        args.putIntegerArrayList("message_ids", messageIds);
        // focus_id is written only when a message is given; onCreate checks containsKey before
        // reloading it.
        if (focusMessage != null) {
            args.putInt("focus_id", focusMessage.getId());
        }
        f.setArguments(args);
        // The fields are set directly as well, so a fresh instance skips the Bundle lookups in
        // onCreate; a recreated instance has null fields and reads the arguments instead.
        f.searchText = keyword;
        f.focusedMessage = focusMessage;
        f.messageIds = messageIds;
        return f;
    }

    private void notifyAdapterChanged() {
        // Posted to the UI thread because callers such as the tapActions callbacks may run on
        // another thread. The adapter must already exist, so this is only reached after
        // bindAdapter has created it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupTouchListener() {
        if (listView == null) return;
        // Every branch returns false, so the ListView still handles scrolling and item clicks
        // itself; this listener only watches for a tap that did not move.
        listView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    longPressPending = true;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Either axis alone is enough: a move of 12 px sideways with no vertical
                    // change still cancels the tap.
                    if (longPressPending &&
                            (Math.abs(touchDownX - event.getX()) > 10
                                    || Math.abs(touchDownY - event.getY()) > 10)) {
                        longPressPending = false;
                    }
                    return false;

                case MotionEvent.ACTION_UP:
                    if (longPressPending) {
                        setShowInfo(!showInfo);
                    }
                    return false;
            }
            return false;
        });
    }

    private void initTouch() {
        setupTouchListener();
    }

    private void setupDescription() {
        if (descriptionView == null) return;
        try {
            // Reads messages.size(), so it has to run after loadNearbyMessages; bindAdapter keeps
            // that order.
            int count = messages.size();
            String keyword = searchText;
            String linkText = getString(R.string.search_message_back_to_conversation);
            // The count passed to the string is one less than the number of rows: a window of 31
            // messages shows 30.
            SpannableString spNormalText = new SpannableString(getString(R.string.search_message_detail_description, keyword, count - 1));
            SpannableString spLink = new SpannableString(linkText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    try {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // This paint color and the ForegroundColorSpan below both target the link
                    // text.
                    ds.setColor(getResources().getColor(R.color.textColorSecond));
                    ds.setUnderlineText(false);
                }
            };
            spLink.setSpan(clickableSpan, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spLink.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionView.setText(TextUtils.concat(spNormalText, " ", spLink));
            // Without LinkMovementMethod the ClickableSpan would never get the tap; the
            // transparent highlight keeps the link from being tinted while pressed.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }

    @Override
    public void onMessageTextChanged(ReengMessage message, String newText) {
        String pathImage = message.getFilePath();
        // Empty text shows a generic error toast; any other text is opened as a link through
        // UrlSchemeHandler.
        if (TextUtils.isEmpty(newText)) {
            activity.showToast(R.string.e601_error_but_undefined);
        } else {
            UrlSchemeHandler.getInstance().openLink(activity, newText);
        }
    }

    @Override
    public void onMessageResend(final ReengMessage message) {
        // Passes the message and thread type to tapActions.toggleTranslation, with a callback that
        // refreshes the list.
        tapActions.toggleTranslation(message, threadType, this::notifyAdapterChanged);
    }

    @Override
    public void onMessageEdited(ReengMessage message, String url) {
        // An empty or null url does nothing; otherwise the url goes to tapActions.openUrl.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        tapActions.openUrl(url);
    }

    @Override
    public void onMessageRetry(final ReengMessage message) {
        // Passes the current threadMessage, so this assumes bindAdapter has loaded it; the
        // callback refreshes the list.
        tapActions.retry(message, threadMessage, this::notifyAdapterChanged);
    }

    @Override
    public void onMessageDeleted(final ReengMessage message) {
        tapActions.openImage(message, threadMessage);
    }

    @Override
    public void onMessageSaved(ReengMessage message) {
        tapActions.report(message, this);
    }

    @Override
    public void onSelectionCleared() {
        // Flips the same flag that a tap on the list flips.
        setShowInfo(!showInfo);
    }

    private void setShowInfo(boolean isShow) {
        Logger.info(TAG, "ThreadDetailAdapter show info msg");
        showInfo = isShow;
        // adapter is used without a null check, so this is only reached after bindAdapter has
        // built it; the touch listener that calls this is installed in the same method.
        adapter.setShowTime(isShow);
        notifyAdapterChanged();
    }

    @Override
    public void onItemViewClicked(View view, Object object, int menuId) {
        // Each case casts object to the type that menu id carries: ReengMessage, String or
        // Contact. A wrong pairing throws ClassCastException.
        switch (menuId) {
            case 115:
                Logger.debug(TAG, "Delete Message");
                ReengMessage deleteMessage = (ReengMessage) object;
                if (deleteMessage.getMessageType() == MessageConstants.MessageType.voicemail) {//neu xoa tin nhan voice mail
                    mediaHelper.stopVoicemail(true);
                }
                // Sharing is stopped only when the music state is 4; the other music states delete
                // without this step.
                if (deleteMessage.getMessageType() == MessageConstants.MessageType.inviteShareMusic &&
                        deleteMessage.getMusicState() == 4) {//xoa tin nhan inviteSharemusic
                    InviteMusicManager.getInstance(app).stopSharingMusic(deleteMessage);
                }
                if (deleteMessage.getMessageType() == MessageConstants.MessageType.shareVideo) {
                    app.getNotificationBusiness().cancelMessageDownload(deleteMessage);
                }
                // The row leaves the local list first and is then deleted in the business layer.
                // Deleting a row above the focus shifts the focus down, for example from index 10
                // to 9, so the highlight is recomputed; if the focused message itself is deleted
                // the position becomes -1.
                messages.remove(deleteMessage);
                messageBusiness.deleteAMessage(threadMessage, deleteMessage);
                if (adapter != null) {
                    adapter.setHighlightPosition(indexOfMessage(focusedMessage));
                }
                notifyAdapterChanged();
                break;
            case 114:
                ReengMessage copyMessage = (ReengMessage) object;
                ArrayList<TagMocha> tags = copyMessage.getListTagContent();
                // Tags in the content are turned into plain text before copying, so the clipboard
                // gets the text as displayed and not the raw tag markup.
                String newContent = TagHelper.replaceTagsInContent(copyMessage.getContent(), tags, app);
                TextHelper.copyToClipboard(getContext(), newContent);
                break;
            case 102:
                String url = (String) object;
                TextHelper.copyToClipboard(activity, url);
                break;
            case 105:
                url = (String) object;
                PreferenceHelper.prepareBrowser(getContext());
                PreferenceHelper.openUrl(app, activity, url);
                break;
            case 106:
                Contact contact = (Contact) object;
                if (listener != null) {
                    listener.onContactSelected(contact.getContactId());
                }
                break;
            case 117:
                if (listener != null) {
                    // Passes an empty string as the third argument to onJumpToMessage.
                    listener.onJumpToMessage(threadId, ((ReengMessage) object).getId(), "");
                }
                break;
            case 129:
                ReengMessage unsentMsg = (ReengMessage) object;
                // The message is resent with chat mode 2 and the chat state last worked out by
                // updateChatState, which is -1 for any thread that is not threadType 0.
                unsentMsg.setChatMode(2);
                unsentMsg.setCState(chatState);
                messageBusiness.sendXMPPMessage(unsentMsg, threadMessage);
                break;
            case 250:
                activity.showToast(R.string.msg_block_forward_message);
                break;
            case 702:
                // Saving is refused only when threadType is 1 and the thread is private; every
                // other thread saves the message and shows a success toast.
                if (threadType == 1 && threadMessage.isPrivateThread()) {
                    activity.showToastMessage(getString(R.string.save_message_not_support));
                } else {
                    NoteMessageHelper.getInstance(app).saveMessageToNote(getContext(), (ReengMessage) object, threadMessage, contactBusiness, messageHelper, threadType, soloNumber, keyword, null);
                    activity.showToastMessage(getString(R.string.setting_note_message_success));
                }
                break;
            case 140:
                ReengMessage shareMessage = (ReengMessage) object;
                ArrayList<TagMocha> tagShare = shareMessage.getListTagContent();
                String newContentShare = TagHelper.replaceTagsInContent(shareMessage.getContent(), tagShare, app);
                // Changes the ReengMessage in place, and that object is also the one in messages,
                // so the list entry keeps the replaced content and the forwarding flag after
                // sharing.
                shareMessage.setContent(newContentShare);
                shareMessage.setForwardingMessage(true);
                ShareContentHelper shareContentHelperShare = new ShareContentHelper(activity, shareMessage);
                shareContentHelperShare.setShareType(2);
                shareContentHelperShare.showPopupShareContent();
                break;
            case 148:
                ReengMessage translateMsg = (ReengMessage) object;
                // Uses translateLanguage, read in onAttach from preferences with the account
                // language as fallback.
                messageBusiness.translateMessageGoogle(translateMsg, translateLanguage, threadType);
                break;
            case 109:
                String hashTag = (String) object;
                // The found or created thread is passed to the listener, which decides what to
                // open.
                ThreadMessage threadJoinMessage = messageBusiness.findExistingOrCreateNewThread(hashTag);
                if (listener != null) {
                    listener.onThreadChanged(threadJoinMessage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLinkClicked(String menuName, String urlImage) {
        // Static helper that gets the listener directly, so a null listener after onDestroyView is
        // passed as null.
        MessageTapActions.openPerson(app, menuName, urlImage, threadType, listener);
    }

    @Override
    public void onTextIndexChanged(String index, int type) {
        // Gives the fragment manager so tapActions can show its UI from this fragment.
        tapActions.openText(index, type, getFragmentManager(), this);
    }

    public void loadSoloNumber() {
        // soloNumber is set only for threadType 0 and stays "" otherwise, which updateChatState
        // and onClick rely on.
        if (threadType == 0 && threadMessage != null) {
            soloNumber = threadMessage.getSoloNumber();
        }
    }

    public void bindAdapter() {
        // A thread given from outside is kept; otherwise it is loaded by id. If it still cannot be
        // found, no touch listener, adapter or background is set up.
        if (threadMessage == null) {
            threadMessage = messageBusiness.getThreadById(threadId);
        }
        loadSoloNumber();
        if (threadMessage == null) return;
        initTouch();
        // Loading has to come before setupDescription, which counts the rows, and before the
        // adapter is created, which gets this position.
        int foucusPos = loadNearbyMessages(focusedMessage);
        setupDescription();
        adapter = new ThreadDetailAdapter(activity, threadType, this, this, this, foucusPos);
        adapter.setItems(messages);
        adapter.setThreadMessage(threadMessage);
        listView.setAdapter(adapter);
        if (foucusPos >= 0) {
            // Scrolls so the focused row sits a few rows below the top: position 15 selects row
            // 11, and position 2 selects row 0. Nothing scrolls when the focus was not found.
            listView.setSelection(foucusPos >= 4 ? foucusPos - 4 : 0);
        }
        updateChatState();
        displayBackground();
    }

    public void updateChatState() {
        // Does nothing until the app reports its data ready, so chatState keeps its old value.
        if (threadMessage == null || app == null || !app.isDataReady()) {
            return;
        }
        if (threadType == 0) {
            // Depends on loadSoloNumber having run first; bindAdapter calls the two in that order.
            Contact contact = contactBusiness.getContactFromPhoneNumber(soloNumber);
            StrangerInfo stranger = contactBusiness.getStrangerInfo(soloNumber);
            chatState = contactBusiness.getChatState(contact, stranger);
        } else {
            chatState = -1;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() == null) {
            return;
        }
        // Preferences are opened once and reused; displayBackground reads them later, so onAttach
        // has to run before bindAdapter.
        if (preferences == null) {
            preferences = getActivity().getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        }
        app = (ApplicationController) getContext().getApplicationContext();
        String language = app.getAccountBusiness().getCurrentLanguage();
        // Falls back to the account's current language when no translation language has been
        // chosen.
        translateLanguage = preferences.getString("PREF_LANGUAGE_TRANSLATE_SELECTED", language);
        try {
            listener = (SearchMessageResultsFragment.SearchResultListener) getActivity();
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            // Throws a new ClassCastException with a clearer message, which stops the attach when
            // the host activity does not implement SearchResultListener.
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ab_profile_chat_layout) {
            // Only threadType 0 reacts. A saved contact wins, then a stranger with a known phone
            // number, and otherwise the raw soloNumber is passed on.
            if (threadType == 0) {
                String contact = soloNumber;
                Contact contactExist = contactBusiness.getContactFromPhoneNumber(soloNumber);
                if (contactExist != null) {
                    if (listener != null) {
                        listener.onContactSelected(contactExist.getContactId());
                    }
                } else {
                    if (threadMessage.isStranger() && threadMessage.getStrangerPhoneNumber() != null) {
                        if (listener != null) {
                            listener.onStrangerSelected(threadMessage.getStrangerPhoneNumber(), null, null);
                        }
                    } else {
                        if (listener != null) {
                            listener.onNumberSelected(contact);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        // Business objects are fetched before the arguments are read, because the focus lookup
        // below needs messageBusiness.
        activity = (BaseSlidingFragmentActivity) getActivity();
        app = (ApplicationController) getContext().getApplicationContext();
        mediaHelper = new MediaHelper(app);
        tapActions = new MessageTapActions(activity);
        messageBusiness = app.getMessageBusiness();
        contactBusiness = app.getContactBusiness();
        settingBusiness = app.getAccountBusiness();
        messageHelper = app.getAvatarManager();

        if (getArguments() != null) {
            threadId = getArguments().getInt("id");
            threadType = getArguments().getInt("THREAD_IS_GROUP");
            // A null messageIds means newInstance did not set the fields (the fragment was
            // recreated), so keyword and ids are restored from the Bundle.
            if (messageIds == null) {
                searchText = getArguments().getString("keyword", "");
                messageIds = getArguments().getIntegerArrayList("message_ids");
            }
            if (focusedMessage == null && getArguments().containsKey("focus_id")) {
                int focusId = getArguments().getInt("focus_id");
                // A window with the same start and end id returns at most the focused message; the
                // first hit is used, and the focus stays null if nothing comes back.
                CopyOnWriteArrayList<ReengMessage> found = messageBusiness.getMessagesWithinIds(threadId, focusId, focusId);
                if (found != null && !found.isEmpty()) {
                    focusedMessage = found.get(0);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (CusRelativeLayout) inflater.inflate(R.layout.fragment_search_message_details, container, false);
        listView = rootLayout.findViewById(R.id.person_chat_detail_content);
        backgroundView = rootLayout.findViewById(R.id.layout_background);
        descriptionView = rootLayout.findViewById(R.id.tv_message_description);
        View descriptionLayout = rootLayout.findViewById(R.id.message_detail_description_layout);
        if (descriptionLayout != null) {
            descriptionLayout.setVisibility(View.VISIBLE);
        }
        // Set again here because onDestroyView clears it and onAttach does not always run again
        // when only the view is recreated.
        listener = (SearchMessageResultsFragment.SearchResultListener) getActivity();
        // Must come after listView, backgroundView and descriptionView are found, because
        // bindAdapter and the methods it calls use them.
        bindAdapter();
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        if (backgroundView != null) {
            // Drops the bitmap reference from the view so the background image is not kept while
            // the view is gone.
            backgroundView.setImageBitmap(null);
        }
        if (messages != null) {
            // Emptied so the next bindAdapter does not append the window a second time.
            messages.clear();
        }
        // The listener is set again in onAttach and in onCreateView, so a recreated view has it.
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadBackgroundImage(String path) {
        if (handler == null) {
            // The Handler is created once, tied to the looper of the thread that first calls this,
            // and reused after that.
            handler = new Handler();
        }
        // The load waits 100 ms. getActivity() is read when the task runs, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.with(getActivity()).loadBackground(path, backgroundView);
            }
        }, 100);
    }

    private void displayBackground() {
        if (threadMessage == null) return;
        String path = threadMessage.getBackground();
        // Only a thread with no background of its own, and whose thread type is not 3, takes the
        // shared default, and only when the apply-to-all preference is on. The default path is
        // also stored on the thread object. If the preference is off, path stays empty and is
        // still passed to loadBackgroundImage.
        if (TextUtils.isEmpty(path) && threadMessage.getThreadType() != 3) {
            if (preferences.getBoolean("PREF_APPLY_BACKGROUND_ALL", false)) {
                path = preferences.getString("PREF_DEFAULT_BG_PATH", null);
                threadMessage.setBackground(path);
            }
        }
        Logger.debug(TAG, "displayBackgroundOfThreadDetail: updateBackground");
        loadBackgroundImage(path);
    }


    @Override
    public void onMessageIconClicked(ReengMessage message, View view) {
        if (message == null) return;
        // Only text and image messages get the context menu; other types do nothing here.
        if (message.getMessageType() == MessageConstants.MessageType.text || message.getMessageType() == MessageConstants.MessageType.image) {
            ArrayList<MenuItem> menuItems = MessageHelper.buildMessageMenuItems(app, message,
                    threadMessage, translateLanguage, true, false, false);
            String copyText = messageBusiness.getContentOfMessage(message, getResources(), app);
            // The menu shows the message's display text and takes this fragment as the listener
            // for the chosen item.
            DialogHelper.getInstance().showContextMenu(activity, copyText, menuItems, this);
        }
    }

    @Override
    public void onCopyText(String text) {
        // Hands the copied text and this fragment to MessageActionHelper, which handles it from
        // there.
        MessageActionHelper.dispatchMessageAction(this, text);
    }

    /**
     * This callback and the other empty bodies below leave the event with no effect on this
     * screen; from here down only onMessageLongClick, onDeepLinkClick and onOpenDetail do
     * anything.
     */
    @Override
    public void onMessageUnreadChanged(ReengMessage message, boolean unread) {

    }

    @Override
    public void onMessageDoubleTapped(ReengMessage message) {

    }

    @Override
    public void onMessageStatusChecked(ReengMessage message, MessageConstants.MessageState state) {

    }

    @Override
    public void onMessageContextClicked(ReengMessage message, View view) {

    }

    @Override
    public void onMessageSpeakClicked(ReengMessage message) {

    }

    @Override
    public void onMessageLongClicked(ReengMessage message) {

    }

    @Override
    public void OnClickUser(String name, String threadName) {

    }

    @Override
    public void onMessageMoreClicked(ReengMessage message, View view) {

    }

    @Override
    public void onFilterSelected(ReplyInfo option) {

    }

    @Override
    public void onContactSelected(StickerItem item) {

    }

    @Override
    public void onMessageAvatarClicked(ReengMessage message, View view) {

    }

    @Override
    public void onMessageStarred(ReengMessage message) {

    }

    @Override
    public void onMessageHighlighted(ReengMessage message, boolean selected) {

    }

    @Override
    public void onMessageUnsent(ReengMessage message) {

    }

    @Override
    public void onMessageMarked(ReengMessage message) {

    }

    @Override
    public void onMessageCopied(ReengMessage message) {

    }

    @Override
    public void onMediaDownloaded(ReengMessage message, MediaModel mediaModel) {

    }

    @Override
    public void onMessageReplied(ReengMessage message) {

    }

    @Override
    public void onMessageHidden(ReengMessage message) {

    }

    @Override
    public void onMessagePinned(ReengMessage message) {

    }

    @Override
    public void onMessageFavorited(ReengMessage message) {

    }

    @Override
    public void onMessageTranslated(ReengMessage message) {

    }

    @Override
    public void onMessageReported(ReengMessage message) {

    }

    @Override
    public void onMessageQuoted(ReengMessage message) {
    }

    @Override
    public void onMessageLiked(ReengMessage message) {

    }

    @Override
    public void onMessageCollapsed(ReengMessage message) {

    }

    @Override
    public void onMediaClicked(ReengMessage message, MediaModel mediaModel) {

    }

    @Override
    public void onMessageShared(ReengMessage message) {

    }

    @Override
    public void onMessageViewClicked(View view, ReengMessage message) {

    }

    @Override
    public void onMessageExpanded(ReengMessage message) {

    }

    @Override
    public void onMessageRecalled(ReengMessage message) {

    }

    @Override
    public void onMessageSelectedChanged(ReengMessage message, boolean selected) {

    }

    @Override
    public void onMessageMenuOpened(ReengMessage message, View view) {

    }

    @Override
    public void onMessageLongClick(ReengMessage message, View view) {
        // A long press opens the same context menu as a tap on the message icon.
        onMessageIconClicked(message, view);
    }

    @Override
    public void onDeepLinkClick(ReengMessage message, String link) {
        // The message itself is not used; only the link is opened, the same way as in
        // onOpenDetail.
        tapActions.openUrl(link);
    }

    @Override
    public void onOpenDetail(String link) {
        tapActions.openUrl(link);
    }

    @Override
    public void onFakeMoClick(ReengMessage message) {

    }

    @Override
    public void onPollDetailClick(ReengMessage message, boolean pollUpdate) {

    }

    @Override
    public void onLixiRetryClick(ReengMessage message) {

    }

    @Override
    public void onChangeNumberAction(ReengMessage message, MessageConstants.MessageState action) {

    }

    @Override
    public void onCallMessageClick(ReengMessage message) {

    }

    @Override
    public void onBannerLixiClick(ReengMessage message) {

    }
}
