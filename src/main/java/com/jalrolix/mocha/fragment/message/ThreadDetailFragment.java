package com.jalrolix.mocha.fragment.message;

import core.framework.base.state.ThreadState;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.chat.MessageActionListener;
import app.chat.SearchListener;
import app.chat.ShareListener;
import app.chat.TextIndexListener;
import app.chat.ThreadMessageActionListener;
import app.chat.ViewItemListener;
import app.core.base.data.constant.MessageConstants;
import core.common.base.network.response.ChatOperationResult;
import core.framework.base.task.download.DownloadTask;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.BaseThreadAdapter;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.StrangerMusicManager;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.database.model.LixiModel;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MessageListModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.LixiMessage;
import com.jalrolix.mocha.database.model.messages.ReplyInfo;
import com.jalrolix.mocha.database.model.messages.TextMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.media.MediaHelper;
import com.jalrolix.mocha.helper.invite.InviteMusicManager;
import com.jalrolix.mocha.module.share.ShareContentHelper;
import com.jalrolix.mocha.ui.ChatDialogHelper;
import com.jalrolix.mocha.ui.MessageContextMenu;
import com.jalrolix.mocha.ui.chatviews.ChatFooterController;
import com.jalrolix.mocha.ui.chatviews.StickerPanel;
import com.jalrolix.mocha.adapter.AdapterListeners;
import com.jalrolix.mocha.database.model.messages.VoiceStickerMessage;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat screen of one thread inside ChatActivity: the thread's messages, drawn by the thread
 * adapter's row holders, over the thread background, and a text input that sends into the thread.
 * Row taps that lead out of the chat (dial, location, poll, message detail, a person's profile) go
 * to the host; those that a search's message list shares are MessageTapActions'.
 */
public class ThreadDetailFragment extends Fragment implements MessageActionListener, TextIndexListener,
        TagMocha.OnClickTag, ThreadMessageActionListener, ShareListener, ViewItemListener, ChatDialogHelper.OnDialogListener,
        ChatFooterController.FooterListener {
    private static final String ARG_THREAD_ID = "thread_id";
    private static final String ARG_THREAD_TYPE = "thread_type";
    private static final String ARG_SRC_SCREEN = "src_screen_id";

    /** What the chat screen asks of its host activity; a tapped number (an avatar, a shared contact) opens its person. */
    public interface ThreadActionListener extends MessageTapActions.PersonListener {
        void openMessageDetail(int threadId, int messageId, String abStatus);

        /** Dials a number. */
        void onContentUpdated(String phoneNumber);

        void onThreadUpdated(ThreadMessage thread);

        /** Writes an email to the address. */
        void onDraftChanged(String address);

        /** Shows a shared location. */
        void onMessageAction(ReengMessage message);

        /** Opens poll creation (type 1) or the poll with the id. */
        void onMessageSent(ThreadMessage thread, ReengMessage message, String pollId, int type, boolean isFile);
    }

    private ApplicationController app;
    private BaseSlidingFragmentActivity activity;
    private MessageBusiness messageBusiness;
    private ThreadActionListener listener;
    private MessageTapActions tapActions;
    private MediaHelper mediaHelper;
    private int threadId;
    private int threadType;
    private ThreadMessage thread;
    private ReengMessage focusMessage;
    private BaseThreadAdapter adapter;
    private ListView listView;
    private ChatFooterController footer;
    private static final int REQUEST_PICK_IMAGE = 1050;
    private ImageView backgroundImage;
    private boolean editMode;
    private boolean blocked;
    /** The message that the next text replies to (the menu's reply). */
    private ReengMessage replyTo;
    /** The footer's sticker panel (emoticon button, action 1), made when it is first shown. */
    private StickerPanel stickerPanel;
    private View stickerView;

    public static ThreadDetailFragment newInstance(int threadId, int threadType, ReengMessage focusMessage, int srcScreenId) {
        ThreadDetailFragment fragment = new ThreadDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_THREAD_ID, threadId);
        args.putInt(ARG_THREAD_TYPE, threadType);
        args.putInt(ARG_SRC_SCREEN, srcScreenId);
        fragment.setArguments(args);
        fragment.focusMessage = focusMessage;
        return fragment;
    }

    public static ThreadDetailFragment newInstanceWithMessages(int threadId, int threadType, MessageListModel messages, int srcScreenId) {
        return newInstance(threadId, threadType, null, srcScreenId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (BaseSlidingFragmentActivity) context;
        app = (ApplicationController) activity.getApplication();
        messageBusiness = app.getMessageBusiness();
        tapActions = new MessageTapActions(activity);
        mediaHelper = new MediaHelper(app);
        if (context instanceof ThreadActionListener) {
            listener = (ThreadActionListener) context;
        }
        if (context instanceof ChatActivity) {
            ((ChatActivity) context).setFilePickerListener(this);
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            threadId = getArguments().getInt(ARG_THREAD_ID, -1);
            threadType = getArguments().getInt(ARG_THREAD_TYPE, 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_thread_detail, container, false);
        backgroundImage = root.findViewById(R.id.thread_detail_background);
        listView = root.findViewById(R.id.thread_detail_list);
        adapter = new BaseThreadAdapter(activity, threadType, this, this, this);
        listView.setAdapter(adapter);
        footer = new ChatFooterController(activity, root, this, threadType == 2 ? 2 : threadType == 0 ? 0 : 1, 0, false);
        stickerView = root.findViewById(R.id.include_voice_sticker);
        setDataAndDraw(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        messageBusiness.addReengMessageListener(this);
        ThreadState.setCurrentThreadId(threadId);
        setDataAndDraw(false);
        if (stickerPanel != null) stickerPanel.refresh();
    }

    @Override
    public void onPause() {
        messageBusiness.removeReengMessageListener(this);
        ThreadState.setCurrentThreadId(-1);
        if (thread != null && footer != null) {
            thread.setDraftMessage(footer.getInputText().getText().toString());
            thread.setLastTimeSaveDraft(System.currentTimeMillis());
        }
        super.onPause();
    }

    /** Reads the thread again and redraws its messages; the first draw also fills the draft and background. */
    public void setDataAndDraw(boolean firstDraw) {
        if (adapter == null) return;
        thread = messageBusiness.getThreadById(threadId);
        if (thread == null) return;
        CopyOnWriteArrayList<ReengMessage> messages = thread.getAllMessages();
        adapter.setThreadMessage(thread);
        adapter.setItems(new CopyOnWriteArrayList<>(messages)); // the list shown changes here only, as the screen is told (the connection adds to the thread's)
        adapter.notifyDataSetChanged();
        if (firstDraw) {
            if (!TextUtils.isEmpty(thread.getDraftMessage())) footer.setInputText(thread.getDraftMessage());
            if (!TextUtils.isEmpty(thread.getBackground())) loadImage(thread.getBackground());
        }
        int focus = focusMessage == null || messages == null ? -1 : messages.indexOf(focusMessage);
        if (focus >= 0) {
            listView.setSelection(focus);
            focusMessage = null;
        } else {
            scrollToBottom();
        }
    }

    public void refreshChatView() {
        setDataAndDraw(false);
    }

    public void scrollToBottom() {
        if (listView != null && adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    private void sendText() {
        if (thread == null || blocked) return;
        String text = footer.getInputText().getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        if (replyTo != null ? sendReply(text) : messageBusiness.sendMessageText(activity, thread, text, null, null, false)) {
            footer.setInputText("");
            thread.setDraftMessage("");
            setDataAndDraw(false);
        } else {
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    /** The text as a reply: it carries the quoted message (its sender, text or picture, packet id), which its row shows above it. */
    private boolean sendReply(String text) {
        ReplyInfo quoted = new ReplyInfo();
        quoted.setMember(replyTo.getSender());
        quoted.setSubtype(replyTo.getMessageType() == MessageConstants.MessageType.image
                ? org.jivesoftware.smack.w.MessagePacket.SubType.image : org.jivesoftware.smack.w.MessagePacket.SubType.text);
        quoted.setBody(replyTo.getMessageType() == MessageConstants.MessageType.image ? null : replyTo.getContent());
        quoted.setLink(replyTo.getDirectLinkMedia());
        quoted.setFilePath(replyTo.getFilePath());
        quoted.setMsgId(replyTo.getPacketId());
        ReengMessage message = new TextMessage(thread, app.getAccountBusiness().getJidNumber(),
                thread.getThreadType() == MessageBusiness.THREAD_SOLO ? thread.getSoloNumber() : thread.getServerId(), text);
        message.setChatMode(1);
        message.setReplyMessage(quoted);
        replyTo = null;
        return messageBusiness.sendNewMessage(activity, thread, message, null);
    }

    private void send(ReengMessage message) {
        if (thread == null || blocked) return;
        if (messageBusiness.sendNewMessage(activity, thread, message, null)) {
            setDataAndDraw(false);
        } else {
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    /** Sends a picture taken or picked for this thread. */
    public void addSingleItem(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return;
        ReengMessage message = new ReengMessage();
        message.setMessageType(MessageConstants.MessageType.image);
        message.setChatMode(1);
        message.setFileType("image");
        message.setFilePath(imagePath);
        send(message);
    }

    public void sendWatchVideo(MediaModel mediaModel) {
        ReengMessage message = new ReengMessage();
        message.setMessageType(MessageConstants.MessageType.watch_video);
        message.setChatMode(1);
        message.setContent(mediaModel.getName());
        message.setDirectLinkMedia(mediaModel.getMedia_url());
        send(message);
    }

    /** Sends the picked lucky-money gift to the thread's friend. */
    public void sendMessageWithContent(LixiModel lixi) {
        if (thread == null) return;
        send(new LixiMessage(thread, app.getAccountBusiness().getJidNumber(), thread.getSoloNumber(), lixi));
    }

    /** The chat background: a file path or url. */
    public void loadImage(String path) {
        if (backgroundImage != null) {
            ImageLoader.getInstance(activity).loadBackground(path, backgroundImage);
        }
    }

    /** Blocked chats (by the operator or by the user) take no new messages. */
    public void onGsmModeChange(boolean blockedByOperator, boolean blockedByUser) {
        blocked = blockedByOperator || blockedByUser;
        if (footer == null) return;
        if (blocked) {
            footer.hideSendButtons(true);
        } else {
            footer.refreshInputState();
        }
    }

    /** The sticker panel is the menu over the input (the attach menu is a dialog). */
    public boolean isMenuShowing() {
        return stickerView != null && stickerView.getVisibility() == View.VISIBLE;
    }

    public void resetInputState() {
        if (stickerView != null) stickerView.setVisibility(View.GONE);
        if (footer != null) footer.clearInputFocus();
        activity.hideKeyboard();
    }

    /** Private (secure) threads hide their window content from screenshots and recents. */
    public void updateSecureFlag() {
        if (thread == null || activity == null) return;
        if (thread.isPrivateThread()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public boolean isEditModeEnabled() {
        return editMode;
    }

    public void toggleEditMode(boolean leave) {
        editMode = !leave && !editMode;
        adapter.setShowTime(editMode);
        adapter.notifyDataSetChanged();
    }

    /** Leaving a room needs no confirmation here: false lets the back press go on. */
    public boolean confirmExitRoom() {
        return false;
    }

    // ---- the rows' actions

    @Override
    public void onCopyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            TextHelper.copyToClipboard(activity, text);
            activity.showToast(R.string.copy_success);
        }
    }

    /** A tapped text shows or hides its translation. */
    @Override
    public void onMessageResend(ReengMessage message) {
        tapActions.toggleTranslation(message, threadType, adapter::notifyDataSetChanged);
    }

    /** The retry of a message that failed (its button, time or status). */
    @Override
    public void onMessageRetry(ReengMessage message) {
        tapActions.retry(message, thread, () -> setDataAndDraw(false));
    }

    @Override
    public void onMessageEdited(ReengMessage message, String url) {
        UrlSchemeHandler.getInstance().openLink(activity, url);
    }

    @Override
    public void onDeepLinkClick(ReengMessage message, String link) {
        UrlSchemeHandler.getInstance().openLink(activity, link);
    }

    @Override
    public void onOpenDetail(String link) {
        UrlSchemeHandler.getInstance().openLink(activity, link);
    }

    /** A sender's avatar: the sender's profile. */
    @Override
    public void onLinkClicked(String number, String name) {
        MessageTapActions.openPerson(app, number, name, threadType, listener);
    }

    /** A long press opens the message's menu (copy, reply, forward, delete, detail, save as a note...), each action with its icon. */
    @Override
    public void onMessageLongClick(ReengMessage message, View anchor) {
        if (thread == null || message == null) return;
        MessageContextMenu.show(activity, thread, message,
                MessageHelper.buildMessageMenuItems(app, message, thread, "", false, true, false), this, this);
    }

    @Override
    public void onItemViewClicked(View view, Object object, int menuId) {
        if (menuId == DialogHelper.ACTION_COPY_TEXT && object instanceof String) {
            onCopyText((String) object); // the smart-text menu of a number or link in a text
            return;
        }
        if (!(object instanceof ReengMessage)) return;
        ReengMessage message = (ReengMessage) object;
        switch (menuId) {
            case 114:
                onCopyText(TagHelper.replaceTagsInContent(message.getContent(), message.getListTagContent(), app));
                break;
            case 115:
                messageBusiness.deleteAMessage(thread, message);
                setDataAndDraw(false);
                break;
            case 117:
                if (listener != null) listener.openMessageDetail(threadId, message.getId(), "");
                break;
            case 140:
                message.setContent(TagHelper.replaceTagsInContent(message.getContent(), message.getListTagContent(), app));
                message.setForwardingMessage(true);
                ShareContentHelper share = new ShareContentHelper(activity, message);
                share.setShareType(2);
                share.showPopupShareContent();
                break;
            case 147:
                startReply(message);
                break;
            case 148: // in the language chosen for translations, else the account's language
                messageBusiness.translateMessageGoogle(message, activity.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE)
                        .getString("PREF_LANGUAGE_TRANSLATE_SELECTED", app.getAccountBusiness().getCurrentLanguage()), threadType);
                break;
            case 702:
                com.jalrolix.mocha.helper.NoteMessageHelper.getInstance(app).saveMessageToNote(activity, message, thread, app.getContactBusiness(),
                        app.getAvatarManager(), thread.getThreadType(), thread.getSoloNumber(), "", null);
                activity.showToastMessage(getString(R.string.setting_note_message_success));
                break;
            default:
                break;
        }
    }

    /** The next text replies to the message. */
    private void startReply(ReengMessage message) {
        replyTo = message;
        footer.getInputText().requestFocus();
    }

    /** The row of reactions at the message's reaction view, the user's own marked. */
    private void showReactions(ReengMessage message, View anchor) {
        ChatDialogHelper reactions = new ChatDialogHelper(activity);
        reactions.setAnchorView(anchor);
        reactions.setMessage(message);
        reactions.setSelectedReaction(message.getStateMyReaction());
        reactions.setOnDialogListener(this);
        reactions.show();
    }

    /** The reaction is kept on the message as the user's own, counted among its reactions (in place of the user's earlier one), stored and sent to the friend or the group. */
    @Override
    public void onReactionSelected(ReengMessage message, int reaction) {
        int old = message.getStateMyReaction();
        message.setStateMyReaction(reaction);
        messageBusiness.countReaction(message, old, reaction);
        messageBusiness.sendReaction(thread, message, old, reaction);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageIconClicked(ReengMessage message, View anchor) {
        onMessageLongClick(message, anchor); // the rows' long press
    }

    @Override
    public void onMessageQuoted(ReengMessage message) {
        if (listener != null) listener.onMessageAction(message);
    }

    @Override
    public void onPollDetailClick(ReengMessage message, boolean pollUpdate) {
        if (listener != null) listener.onMessageSent(thread, message, message.getFileId(), 0, false);
    }

    @Override
    public void onCallMessageClick(ReengMessage message) {
        if (listener != null) listener.onContentUpdated(message.getSender());
    }

    @Override
    public void onMessageDeleted(ReengMessage message) {
        tapActions.openImage(message, thread); // a picture
    }

    @Override
    public void onMessageMenuOpened(ReengMessage message, View anchor) {
        showReactions(message, anchor); // the reaction view of a message the user has not reacted to
    }

    @Override
    public void onMessageStatusChecked(ReengMessage message, MessageConstants.MessageState newState) {
    }

    @Override
    public void onMessageFavorited(ReengMessage message) {
    }

    @Override
    public void onMessageSaved(ReengMessage message) {
        tapActions.report(message, this); // a room message's report button
    }

    @Override
    public void onSelectionCleared() {
        toggleEditMode(false); // a tap on a message's time or status shows or hides the times
    }

    @Override
    public void onMessageShared(ReengMessage message) {
    }

    @Override
    public void onMessageReplied(ReengMessage message) {
    }

    @Override
    public void onMessagePinned(ReengMessage message) {
    }

    @Override
    public void onMessageSelectedChanged(ReengMessage message, boolean selected) {
        onPollDetailClick(message, false); // a poll's detail button or its read-more
    }

    @Override
    public void onMessageRecalled(ReengMessage message) {
        MessageTapActions.openPerson(app, message.getFileName(), message.getContent(), threadType, listener); // a contact card
    }

    @Override
    public void onMessageReported(ReengMessage message) {
        setDataAndDraw(false); // a music invitation the user cancelled (its row cancels it)
    }

    @Override
    public void onMessageCopied(ReengMessage message) {
        startReply(message); // the reply button of a group's message
    }

    /** A received invite's Accept: listening together with the inviter starts (its first ping tells the inviter), the card is accepted. */
    @Override
    public void onMessageLiked(ReengMessage message) {
        listenTogether(message.getSender(), () -> {
            app.getMediaBusiness().startMusicSession(message.getPacketId(), message.getSender(), message.getSongModel(app.getMediaBusiness()));
            InviteMusicManager.getInstance(app).stopCountDown(message);
            message.setMusicState(1);
            messageBusiness.updateAllFieldsOfMessage(message);
            setDataAndDraw(false);
        });
    }

    /** Asks the music manager first (another listening together may be on), then runs the job. */
    private void listenTogether(String number, Runnable job) {
        app.getMediaBusiness().requestInvite(activity, threadType, number, messageBusiness.getFriendName(number), new StrangerMusicManager.ConfirmCallback() {
            @Override
            public void onAccept() {
                job.run();
            }

            @Override
            public void onReject() {
                job.run(); // already listening together with the number
            }
        });
    }

    @Override
    public void onMessageTextChanged(ReengMessage message, String input) {
        UrlSchemeHandler.getInstance().openLink(activity, input);
    }

    @Override
    public void onTextIndexChanged(String query, int position) {
        tapActions.openText(query, position, getParentFragmentManager(), this); // a link or number in a text
    }

    @Override
    public void onMessageViewClicked(View view, ReengMessage message) {
        showReactions(message, view); // a long press on the reaction view
    }

    @Override
    public void onContactSelected(StickerItem sticker) {
        sendSticker(sticker); // a suggested sticker
    }

    @Override
    public void onMessageStarred(ReengMessage message) {
        onMessageLiked(message); // a group's invite: listening together with the member who sent it
    }

    @Override
    public void onMediaClicked(ReengMessage message, MediaModel mediaModel) {
    }

    @Override
    public void onMediaDownloaded(ReengMessage message, MediaModel mediaModel) {
    }

    @Override
    public void onMessageLongClicked(ReengMessage message) {
        // a voice message: its file downloads first, as a file's does, then it plays; a tap while it plays stops it
        if (TextUtils.isEmpty(message.getFilePath())) MessageHelper.checkDownloadOrOpenFile(app, activity, message);
        mediaHelper.playVoicemail(message);
    }

    @Override
    public void onFilterSelected(ReplyInfo replyInfo) {
        // the quote above a reply: the list scrolls to the quoted message
        CopyOnWriteArrayList<ReengMessage> messages = thread == null || replyInfo == null ? null : thread.getAllMessages();
        for (int i = 0; messages != null && i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).getPacketId(), replyInfo.getMsgId())) {
                listView.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void onMessageHidden(ReengMessage message) {
    }

    @Override
    public void onMessageUnsent(ReengMessage message) {
    }

    @Override
    public void onMessageTranslated(ReengMessage message) {
    }

    @Override
    public void onMessageSpeakClicked(ReengMessage message) {
        app.getMusicPlayer().setCurrentSong(message.getSongModel(app.getMediaBusiness())); // an invite's Try play: on this phone alone
    }

    @Override
    public void onMessageAvatarClicked(ReengMessage message, View anchor) {
        showReactions(message, anchor); // a message's reactions
    }

    @Override
    public void onMessageUnreadChanged(ReengMessage message, boolean isUnread) {
        MessageHelper.checkDownloadOrOpenFile(app, activity, message); // a file: its download button or the file
    }

    /** An invite's Reinvite: the song is sent into the thread again as a new invite. */
    @Override
    public void onMessageExpanded(ReengMessage message) {
        listenTogether(threadType == 0 ? thread.getSoloNumber() : thread.getServerId(),
                () -> messageBusiness.createAndSendMessageInviteMusic(thread, message.getSongModel(app.getMediaBusiness()), activity));
    }

    @Override
    public void onMessageCollapsed(ReengMessage message) {
    }

    @Override
    public void onMessageMarked(ReengMessage message) {
        onCallMessageClick(message); // a received call's row
    }

    @Override
    public void onMessageHighlighted(ReengMessage message, boolean highlighted) {
        tapActions.openUrl(message.getDirectLinkMedia()); // a shared video link
    }

    @Override
    public void onMessageContextClicked(ReengMessage message, View view) {
        MessageHelper.checkDownloadOrOpenVideo(app, activity, message); // a video
    }

    @Override
    public void onMessageMoreClicked(ReengMessage message, View anchor) {
        // a sticker whose collection is not downloaded (its row says so): the collection's page in the store
        String collectionId = message.getFileName();
        StickerCollection collection = !TextUtils.isEmpty(collectionId) && TextUtils.isDigitsOnly(collectionId)
                ? app.getStickerBusiness().getStickerCollection(Integer.parseInt(collectionId)) : null;
        if (collection != null && collection.getIsDefault() != 1 && (!collection.isDownloaded() || collection.isUpdateCollection())) {
            startActivity(new Intent(activity, StickerActivity.class).putExtra("sticker_collection_id", collection.getServerId()));
        }
    }

    /** An invite's reinvite elsewhere: its song offered to another app. */
    @Override
    public void onMessageDoubleTapped(ReengMessage message) {
        MediaModel song = message.getSongModel(app.getMediaBusiness());
        if (song == null) return;
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, song.getName())
                .putExtra(Intent.EXTRA_TEXT, song.getName() + " " + song.getUrl());
        startActivity(Intent.createChooser(share, song.getName()));
    }

    @Override
    public void onFakeMoClick(ReengMessage message) {
    }

    @Override
    public void onLixiRetryClick(ReengMessage message) {
    }

    @Override
    public void onChangeNumberAction(ReengMessage message, MessageConstants.MessageState action) {
    }

    @Override
    public void onBannerLixiClick(ReengMessage message) {
    }

    @Override
    public void OnClickUser(String msisdn, String name) {
        MessageTapActions.openPerson(app, msisdn, name, threadType, listener); // a tagged name
    }

    // ---- the thread's events

    @Override
    public void onMessageInThread(ReengMessage message, ThreadMessage threadMessage) {
        if (threadMessage != null && threadMessage.getId() == threadId && activity != null) {
            activity.runOnUiThread(() -> setDataAndDraw(false));
        }
    }

    @Override
    public void onDataChanged() {
        if (activity != null) activity.runOnUiThread(() -> setDataAndDraw(false));
    }

    @Override
    public void onTabIndexChanged(int tabIndex) {
    }

    @Override
    public void onMediaSelected(MediaModel media, int position) {
    }

    @Override
    public void onThreadNameChanged(String newName, ThreadMessage threadMessage) {
    }

    @Override
    public void onMenuOpened() {
    }

    @Override
    public void onPositionRemoved(int position) {
    }

    @Override
    public void onMessageEditSaved(int position, ReengMessage reengMessage, boolean isEdit, String pendingId) {
    }

    @Override
    public void onKeywordSearched(String keyword) {
    }

    @Override
    public void onMessageForwardedInThread(ReengMessage message, ThreadMessage threadMessage) {
        onMessageInThread(message, threadMessage);
    }

    @Override
    public void onFilterChanged(int threadId) {
    }

    @Override
    public void onMessageDetailOpened(ReengMessage message, ChatOperationResult result) {
    }

    @Override
    public void onPageChanged(int pageSize) {
    }

    @Override
    public void onThreadSelectedForEdit(ThreadMessage message) {
    }

    // ---- what the host picked to send (files, pictures, video, location, contact)

    @Override
    public void onFileSelected(String path, String name, String extension) {
        if (thread == null || blocked) return;
        messageBusiness.createAndSendMessageFile(activity, thread, path,
                MessageConstants.FileType.fromExtension(extension).toString(), name);
        setDataAndDraw(false);
    }

    @Override
    public void onUriSelected(android.net.Uri uri) {
        new DownloadTask(app, activity, uri, new SearchListener() {
            @Override
            public void onSearch(String fileName, String filePath) {
                onFileSelected(filePath, fileName, FileHelper.getExtension(filePath));
            }

            @Override
            public void onSearchToggled(boolean enabled) {
                activity.showToast(R.string.e601_error_but_undefined);
            }
        }).execute();
    }

    @Override
    public void onAttachmentSelected(DocumentModel document) {
        // a group's document is a file sent in its thread: its name finds that file message, stored (not only the loaded ones), whose path is kept
        String path = null;
        ArrayList<ReengMessage> messages = document == null || thread == null ? null : messageBusiness.getAllImageLinkFile(thread.getId(), "file");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            ReengMessage message = messages.get(i);
            if (message.getMessageType() == MessageConstants.MessageType.file && message.getFilePath() != null
                    && TextUtils.equals(message.getFileName(), document.getName())) path = message.getFilePath();
        }
        File file = path == null ? null : new File(path);
        if (file != null && file.exists()) {
            onFileSelected(file.getAbsolutePath(), document.getName(), FileHelper.getExtension(document.getName()));
        } else {
            activity.showToast(R.string.e601_error_but_undefined);
        }
    }

    @Override
    public void onFileInfoReceived(String path, String mimeType, int duration, int type) {
        ReengMessage message = new ReengMessage();
        message.setMessageType(MessageConstants.MessageType.shareVideo);
        message.setChatMode(1);
        message.setFilePath(path);
        message.setFileType(mimeType);
        message.setDuration(duration);
        message.setSize((int) new File(path).length());
        send(message);
    }

    @Override
    public void onNameSelected(String contactName, String contactNumber) {
        ReengMessage message = new ReengMessage();
        message.setMessageType(MessageConstants.MessageType.shareContact);
        message.setChatMode(1);
        message.setContent(contactName);
        message.setFileName(contactNumber);
        send(message);
    }

    @Override
    public void onContactShared(String name, String phone, String email) {
        onNameSelected(name, phone);
    }

    @Override
    public void onMultipleFilesSelected(ArrayList<String> paths) {
        for (String path : paths) {
            addSingleItem(path);
        }
    }

    @Override
    public void onPathSelected(String photoPath) {
        addSingleItem(photoPath);
    }

    /** A shared location: its address, latitude and longitude. */
    @Override
    public void onLinkShared(String address, String latitude, String longitude) {
        ReengMessage message = new ReengMessage();
        message.setMessageType(MessageConstants.MessageType.shareLocation);
        message.setChatMode(1);
        message.setContent(address);
        message.setFilePath(latitude);
        message.setImageUrl(longitude);
        send(message);
    }

    // ---- the input footer

    @Override
    public void onSendRequested() {
        sendText();
    }

    @Override
    public void onSendClick() {
    }

    @Override
    public void onInputClick() {
    }

    @Override
    public void onKeyboardDismissed() {
    }

    @Override
    public void onStickerRequested() {
        showStickers();
    }

    /** Shows the sticker panel (recent stickers, the default ones, emoticons, each downloaded collection). */
    private void showStickers() {
        if (stickerPanel == null) {
            stickerPanel = new StickerPanel(activity, stickerView, stickerListener, null, footer.getInputText(), threadType);
        } else {
            stickerPanel.refresh();
        }
        stickerView.setVisibility(View.VISIBLE);
    }

    /** A tapped sticker is sent and kept first among the recent ones (the app ships no emoticon pictures to tap). */
    private final AdapterListeners.GridItemClickListener stickerListener = new AdapterListeners.GridItemClickListener() {
        @Override
        public void onItemClick(String name, String path, int position) {
        }

        @Override
        public void onStickerItemClick(StickerItem sticker) {
            sendSticker(sticker);
        }
    };

    private void sendSticker(StickerItem sticker) {
        if (thread == null) return;
        ReengMessage message = new VoiceStickerMessage(thread, app.getAccountBusiness().getJidNumber(),
                thread.getThreadType() == MessageBusiness.THREAD_SOLO ? thread.getSoloNumber() : thread.getServerId(),
                sticker.getCollectionId(), sticker.getItemId());
        message.setChatMode(1);
        send(message);
        ArrayList<StickerItem> recent = app.getStickerBusiness().getRecentStickers();
        recent.removeIf(s -> s.getCollectionId() == sticker.getCollectionId() && s.getItemId() == sticker.getItemId());
        recent.add(0, sticker);
        if (stickerPanel != null) stickerPanel.setStickers(recent);
    }

    /**
     * The footer's buttons: 3 camera, 4 a picture from the device, 13 the attach menu (file,
     * location, contact, and a group's poll), 5 the read time of self-destructing messages, 1 the sticker panel (shown or hidden).
     */
    @Override
    public void onActionRequested(int actionCode) {
        if (!(activity instanceof ChatActivity)) return;
        ChatActivity chatActivity = (ChatActivity) activity;
        switch (actionCode) {
            case 1:
                if (stickerView.getVisibility() == View.VISIBLE) stickerView.setVisibility(View.GONE);
                else showStickers();
                break;
            case 3:
                chatActivity.requestCameraPermission(1014);
                break;
            case 4:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                try {
                    startActivityForResult(pick, REQUEST_PICK_IMAGE);
                } catch (android.content.ActivityNotFoundException e) {
                    activity.showToast(R.string.e667_device_not_support_function);
                }
                break;
            case 13:
                CharSequence[] items = {getString(R.string.attach_file), getString(R.string.attach_location),
                        getString(R.string.attach_contact), getString(R.string.title_chat_group_survey)};
                new androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setItems(threadType == 1 ? items : java.util.Arrays.copyOf(items, 3),
                                (dialog, which) -> {
                                    if (which == 0) chatActivity.checkStoragePermissionAndPickFile();
                                    else if (which == 1) chatActivity.openShareLocation();
                                    else if (which == 2) chatActivity.openInviteContact();
                                    else chatActivity.onMessageSent(thread, null, null, 1, false);
                                })
                        .setOnDismissListener(dialog -> footer.refreshInputState())
                        .show();
                break;
            case 5:
                new com.jalrolix.mocha.ui.dialog.TimedMessageDialog(activity, thread, seconds -> {
                    if (seconds == thread.getReadTimeSeconds()) return;
                    try {
                        thread.setReadTimeSeconds(seconds);
                        app.getMessageBusiness().changeSettingTimedMessage(threadId);
                        app.getMessageBusiness().updateThreadMessage(thread);
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != android.app.Activity.RESULT_OK || data == null) return;
        String path = FileHelper.getPathFromUri(activity, data.getData());
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            addSingleItem(path);
        } else if (data.getData() != null) {
            new DownloadTask(app, activity, data.getData(), new SearchListener() {
                @Override
                public void onSearch(String fileName, String filePath) {
                    addSingleItem(filePath);
                }

                @Override
                public void onSearchToggled(boolean enabled) {
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            }).execute();
        }
    }
}
