package com.jalrolix.mocha.fragment.message;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentManager;

import app.chat.ViewItemListener;
import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.invite.PacketIdGenerator;
import com.jalrolix.mocha.helper.invite.RoomSpamGuard;
import com.jalrolix.mocha.helper.video.Video2;
import com.vtg.app.mynatcom.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * What a tap on a message row does where the chat (ThreadDetailFragment) and a search's message
 * list (SearchMessageDetailsFragment) do the same: a picture opens its preview, a link its page, a
 * number its person, a failed message is sent again, a room message is reported.
 */
public class MessageTapActions {
    private static final String TAG = MessageTapActions.class.getSimpleName();

    /** Where a tapped number leads: its saved contact, a known stranger, or the number alone. */
    public interface PersonListener {
        void onNumberSelected(String phoneNumber);

        void onContactSelected(String contactId);

        void onStrangerSelected(StrangerPhoneNumber strangerPhoneNumber, String phoneNumber, String senderName);
    }

    private final BaseSlidingFragmentActivity activity;
    private final ApplicationController app;

    MessageTapActions(BaseSlidingFragmentActivity activity) {
        this.activity = activity;
        this.app = (ApplicationController) activity.getApplicationContext();
    }

    /** A picture: a linked one opens its link, a sent or downloaded one (status 4) the thread's pictures from it. */
    void openImage(ReengMessage message, ThreadMessage threadMessage) {
        MessageConstants.MessageDirection direction = message.getDirection();
        int status = message.getStatus();
        MessageConstants.MessageType messageType = message.getMessageType();
        if (messageType == MessageConstants.MessageType.image_link) {
            String link = message.getDirectLinkMedia();
            if (!TextUtils.isEmpty(link)) {
                // Links with the app's own schemes go to the in-app handler, and everything else
                // opens in a browser.
                if (link.startsWith("natcom://") || link.startsWith("mcinsider://")) {
                    UrlSchemeHandler.getInstance().openLink(activity, link);
                } else {
                    PreferenceHelper.prepareBrowser(activity);
                    PreferenceHelper.openUrl(app, activity, link);
                }
            }
        } else if (direction == MessageConstants.MessageDirection.send ||
                (direction == MessageConstants.MessageDirection.received && status == 4)) {
            // Opening an image in a stranger solo thread that is not yet joined first marks the
            // thread as joined.
            if (threadMessage != null && threadMessage.getThreadType() == 0 && threadMessage.isStranger() && !threadMessage.isJoined()) {
                app.getMessageBusiness().updateJoinThreadStranger(threadMessage);
            }
            Intent intent = new Intent(app, PreviewImageActivity.class);
            // The activity is started from the application context, which has no task of its own,
            // so NEW_TASK is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("thread_message_id", message.getThreadId());
            intent.putExtra("current_image", message.getFilePath());
            app.startActivity(intent);
        }
    }

    /**
     * Strings that are not valid URLs are ignored. Video links get special routing only when video
     * links are enabled, and a recognised video link with no mapped link falls back to the
     * browser.
     */
    void openUrl(final String content) {
        if (URLUtil.isValidUrl(content)) {
            Logger.info(TAG, "Click content: " + content);
            if (app.getAvatarBusiness().isVideoLinkEnabled()) {
                if (TextHelper.getInstance().isMochaVideoUrl(content)) {
                    UrlSchemeHandler.getInstance().openLink(activity, content);
                } else if (TextHelper.getInstance().isKenhVideoUrl(content)) {
                    String mochaLink = TextHelper.getInstance().getKenhVideoLink(content);
                    if (TextUtils.isEmpty(mochaLink)) {
                        PreferenceHelper.prepareBrowser(activity);
                        PreferenceHelper.openUrl(app, activity, content);
                    } else {
                        UrlSchemeHandler.getInstance().openLink(activity, mochaLink);
                    }
                } else {
                    PreferenceHelper.prepareBrowser(activity);
                    PreferenceHelper.openUrl(app, activity, content);
                }
            } else {
                PreferenceHelper.prepareBrowser(activity);
                PreferenceHelper.openUrl(app, activity, content);
            }
        }
    }

    /** The person of a number (a sender's avatar, a shared contact), with the name shown for it. */
    static void openPerson(ApplicationController app, String number, String name, int threadType, PersonListener listener) {
        Logger.debug(TAG, "onFriendAvatarClick:---numberJid-> " + number + " friendName: " + name);
        // Resolution order: saved contact, then stored stranger number, then a plain number in
        // type 1 threads, then a stranger built from number and name when both are present, and
        // otherwise a plain number. The contact lookup runs even when there is no listener.
        Contact contact = app.getContactBusiness().getContactFromPhoneNumber(number);
        if (listener == null) {
            return;
        }
        if (contact != null) {
            listener.onContactSelected(contact.getContactId());
        } else {
            StrangerPhoneNumber stranger = app.getMusicBusiness().findStrangerPhoneNumber(number);
            if (stranger != null) {
                listener.onStrangerSelected(stranger, null, null);
            } else if (threadType == 1) {
                listener.onNumberSelected(number);
            } else if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(name)) {
                listener.onStrangerSelected(null, number, name);
            } else {
                listener.onNumberSelected(number);
            }
        }
    }

    /** A tapped piece of a text: type 4 opens as a scheme link, type 3 as a web URL, any other shows the smart-text menu. */
    void openText(String index, int type, FragmentManager fm, ViewItemListener menuListener) {
        if (type == 4) {
            Logger.info(TAG, "smarttext mocha: " + index);
            UrlSchemeHandler.getInstance().openLink(activity, index);
        } else if (type == 3) {
            openUrl(index);
        } else {
            DialogHelper.getInstance().showSmartTextMenu(activity, fm, index, index, type, menuListener);
        }
    }

    /** A tapped text shows or hides its translation. */
    void toggleTranslation(ReengMessage message, int threadType, Runnable refresh) {
        Logger.info(TAG, "textContentClickCallBack");
        // Translation toggles only for received text messages, only when translation is enabled,
        // and only in thread types 0 and 1.
        if (app.getAccountBusiness().isTranslateEnabled() && message.getMessageType() == MessageConstants.MessageType.text && message.getDirection() == MessageConstants.MessageDirection.received) {
            if (threadType == 0 || threadType == 1) {
                message.setShowTranslate(!message.isShowTranslate());
                refresh.run();
            }
        }
    }

    /** A message that failed: a text or contact is sent again, a file downloaded or uploaded again. */
    void retry(final ReengMessage message, ThreadMessage threadMessage, Runnable refresh) {
        if (!NetworkHelper.isConnectedInternet(activity)) {
            activity.showToast(R.string.no_connectivity);
        } else {
            MessageConstants.MessageType messageType = message.getMessageType();
            MessageConstants.MessageDirection direction = message.getDirection();
            if (MessageConstants.MessageType.isTextOrContact(messageType)) {
                // send text and contact
                if (message.getChatMode() == 2) {
                    String packetId = PacketIdGenerator.getInstance().generatePacketId(threadMessage.getThreadType(), message.getMessageType().toString());
                    message.setPacketId(packetId);
                }
                message.setChatMode(1);
                app.getMessageBusiness().retrySendTextAndContactMessage(message, threadMessage);
            } else if (MessageConstants.MessageType.isFileTransfer(messageType)) {
                // The status is set before the transfer starts, and the list is refreshed
                // afterwards so the row reflects the new status.
                if (direction == MessageConstants.MessageDirection.received) {
                    message.setStatus(5);
                    app.getNotificationBusiness().downloadMessageFile(message);
                } else if (direction == MessageConstants.MessageDirection.send) {
                    message.setStatus(7);
                    if (messageType == MessageConstants.MessageType.shareVideo) {
                        Video2 video = new Video2();
                        video.setThreadId(threadMessage.getId());
                        video.setThreadType(threadMessage.getThreadType());
                        video.setMessageId(message.getId());
                        video.setDuration(message.getDuration());
                        video.setFilePath(message.getFilePath());
                        video.setFileSize(message.getSize());
                        try {
                            // If the canonical path cannot be resolved, the folder path is left
                            // unset and the upload still starts.
                            video.setFolderPath(FileHelper.getVideoFolder().getCanonicalPath());
                        } catch (IOException e) {
                            Logger.error(TAG, "Exception", e);
                        }
                        message.setVideo(video);
                        app.getNotificationBusiness().uploadImageMessage(message);
                        Logger.debug(TAG, "ResendVideo");
                    } else {
                        app.getNotificationBusiness().uploadImageMessage(message);
                    }
                }
                refresh.run();
            } else {
                activity.showToast(R.string.e601_error_but_undefined);
            }
        }
    }

    /** A room message's report button: the report reasons, unless reporting is locked for a while. */
    void report(ReengMessage message, ViewItemListener menuListener) {
        if (!NetworkHelper.isConnectedInternet(app)) {
            activity.showToast(R.string.error_internet_disconnect);
        } else if (RoomSpamGuard.getInstance(app).getRemainingLockTime() <= 0) {
            ArrayList<MenuItem> menuItems = MessageHelper.buildReportMenuItems(activity, message);
            DialogHelper.getInstance().showContextMenu(activity, null, menuItems, menuListener);
        }
    }
}
