/*
 * Turns incoming chat messages and reactions into Android system notifications, one per
 * conversation thread, with the thread id as notification id. onNewMessage drops messages for the
 * open thread and for muted or disabled threads, and sends hidden threads to one generic notice.
 * Otherwise it appends the message to that thread's list in pendingMessages and shows either an
 * inbox of the newest lines or a single-message notification. Avatars come back at once when
 * cached; otherwise a background load calls notifyForThread to repost with the real bitmap. The
 * public entry points refresh the settings field before the show methods read it, and the clear
 * methods drop pending lists and cancel posted notifications.
 */
package app.notification;

import core.framework.base.state.ThreadState;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.core.base.data.constant.MessageConstants;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

import com.bumptech.glide.load.engine.GlideException;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.DeleteNotificationReceiver;
import com.jalrolix.mocha.broadcast.ReplyNotificationReceiver;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.GroupAvatarGenerator;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.jivesoftware.smack.w.MessagePacket;

/**
 * One shared instance, created lazily by getInstance, holds every field below.
 */
public class MessageNotifier {

    /**
     * Notification id used by every hidden-thread notice, so a newer one replaces the older;
     * clearThread cancels it when a hidden thread is cleared. It is public and not final.
     */
    public int notificationId = 123456;
    private static final String TAG = "c";
    private ApplicationController application;
    private Resources resources;
    /**
     * Large icon for solo threads that have no avatar path; it is decoded once in the constructor.
     */
    private Bitmap defaultAvatar;
    /**
     * Large icon for hidden-thread notices, and the bitmap getAvatarBitmap returns whenever it has
     * nothing better yet.
     */
    private Bitmap defaultThreadIcon;
    private static MessageNotifier instance;
    /**
     * Messages already notified for each thread, oldest first. A list grows with each message and
     * is removed only by the clear methods, which is how the inbox style can show several
     * messages. Lookups use ThreadMessage equality and hashing.
     */
    private HashMap<ThreadMessage, ArrayList<ReengMessage>> pendingMessages;
    /**
     * Pixel size for avatar requests, taken from the avatar_small_size dimension and truncated to
     * an int.
     */
    private int avatarSize;
    /**
     * Reassigned by onNewMessage, onReactionMessage, notifyForThread and buildNotification. The
     * show methods and canShowInbox read it without a null check, so they must run after one of
     * those has set it.
     */
    private AppSettingsManager settings;

    /**
     * Android vibration pattern in milliseconds: wait 300, vibrate 200, pause 100, vibrate 10.
     */
    private static final long[] vibratePattern = new long[]{300, 200, 100, 10};
    /**
     * All-zero pattern, set explicitly when vibration is off rather than leaving the builder's
     * vibration unset.
     */
    private static final long[] silentVibratePattern = new long[]{0, 0, 0, 0};
    /**
     * RemoteInput key for typed reply text; createReplyAction stores under it and getReplyText
     * reads it, so both must use the same value.
     */
    private static String replyKey = "reply_message";
    /**
     * Action set on the chat-screen reply intent used when direct reply is not supported.
     */
    public static String replyActionName = "com.jalrolix.mocha.app.REPLY_ACTION";

    /**
     * Private so that only getInstance constructs; the two default bitmaps are decoded once and
     * shared by all notifications.
     */
    private MessageNotifier(ApplicationController app) {
        this.application = app;
        resources = app.getResources();
        defaultAvatar = BitmapFactory.decodeResource(resources, R.drawable.ic_avatar_default);
        defaultThreadIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_thread_mocha);
        pendingMessages = new HashMap<>();
        avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
    }

    /**
     * Reposts a thread's notification from its current pending list; the avatar callbacks call it
     * once a bitmap is ready. It does nothing if the thread is no longer pending, for example
     * after clearThread, or if its list is empty. It repeats onNewMessage's choice between inbox
     * and single style, except that the single case shows the first pending message.
     */
    private void notifyForThread(ThreadMessage threadMessage, Bitmap avatar) {
        if (threadMessage == null || avatar == null) return;
        settings = AppSettingsManager.getInstance(application);
        // Only the solo number is checked here, while onNewMessage also checks the server id.
        if (settings.isInNoNotifList(threadMessage.getSoloNumber())) {
            return;
        }
        if (pendingMessages.containsKey(threadMessage)) {
            ArrayList<ReengMessage> list = pendingMessages.get(threadMessage);
            if (list.isEmpty()) return;
            boolean isInbox = canShowInbox();
            if (list.size() > 1 && isInbox) {
                showInboxNotification(threadMessage, list, avatar);
            } else {
                showSingleMessage(threadMessage, list.get(0), avatar, isInbox);
            }
        }
    }

    /**
     * Adds the tap and dismiss intents and the final sound, vibration and priority to a builder
     * the caller has already filled in, then builds it.
     */
    private Notification buildNotification(NotificationCompat.Builder builder, ThreadMessage threadMessage, boolean isMulti) {
        settings = AppSettingsManager.getInstance(application);
        boolean isRingtone = settings.isRingtone();
        boolean isVibrate = settings.isVibrate();

        // Tapping opens the chat for this thread, with its id and type as extras.
        Intent intent = new Intent(application, ChatActivity.class);
        Bundle b = new Bundle();
        b.putInt("id", threadMessage.getId());
        b.putInt("THREAD_IS_GROUP", threadMessage.getThreadType());
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The thread id is the request code, so each thread gets its own PendingIntent and does
        // not reuse another thread's extras.
        PendingIntent pendingAction = PendingIntent.getActivity(application, threadMessage.getId(), intent, CollectionUtils.getPendingIntentFlags());
        builder.setContentIntent(pendingAction);

        // Dismissing sends the thread id to the delete receiver; it uses the same request code,
        // but broadcast and activity PendingIntents are kept apart by the system.
        Intent deleteIntent = new Intent(application,
                DeleteNotificationReceiver.class);
        deleteIntent.putExtra("id", threadMessage.getId());
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                application, threadMessage.getId(), deleteIntent,
                CollectionUtils.getPendingIntentFlags());
        builder.setDeleteIntent(deletePendingIntent);

        // Sets sound and vibration again from the same settings the callers already applied, so
        // the builder's final values always follow the settings.
        if (isRingtone) {
            builder.setSound(settings.getNotiSoundUri());
        } else {
            builder.setSound(null);
        }

        if (isVibrate) {
            builder.setVibrate(vibratePattern);
        } else {
            builder.setVibrate(silentVibratePattern);
        }

        // High priority needs both sound and vibration on; if either is off the priority is low.
        if (isRingtone && isVibrate)
            builder.setPriority(Notification.PRIORITY_HIGH);
        else builder.setPriority(Notification.PRIORITY_LOW);

        Notification notification = builder.build();
        // Assigning flags replaces any flags the builder set, leaving only lights and auto-cancel.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Shows one notification for a thread. Callers pass isMultiGroup from canShowInbox, so with
     * preview off the text is only an unread count and the message stays hidden, and with preview
     * on the text is the formatted message. Example: 3 unread with preview off gives
     * have_some_new_message formatted with 3.
     */
    private void showSingleMessage(ThreadMessage mThread, ReengMessage message, Bitmap icon, boolean isMultiGroup) {
        AppSettingsManager mPref = AppSettingsManager.getInstance(application);
        if (!mPref.isNotiEnabled()) return;
        String content;
        if (!isMultiGroup) {
            // A count below one, such as zero, uses the plain new-message string instead.
            if (mThread.getNumOfUnreadMessage() >= 1)
                content = String.format(resources.getString(R.string.have_some_new_message), mThread.getNumOfUnreadMessage());
            else content = resources.getString(R.string.have_new_message);
        } else {
            content = getMessageContent(mThread, message, true);
        }

        boolean isRingtone = settings.isRingtone();
        boolean isVibrate = settings.isVibrate();

        String threadName = mThread.getThreadName();
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(threadName);
        bigStyle.bigText(content);
        NotificationCompat.Builder builder;
        // The same channel key goes to getChannelId and notifyWithChannel, so the notification is
        // posted on the channel its builder was made for.
        String channelId = application.getChannelId(2147483645);
        builder = new NotificationCompat.Builder(application, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setContentTitle(threadName)
                .setContentText(content)
                .setNumber(mThread.getNumOfUnreadMessage())
                .setTicker(threadName + ": " + content)
                .setLights(Color.WHITE, 300, 1000)
                .setWhen(message.getTime())
                .setStyle(bigStyle)
                .setColor(resources.getColor(R.color.bg_mocha))
                .setSound(isRingtone ? settings.getNotiSoundUri() : null)
                .setVibrate(isVibrate ? vibratePattern : silentVibratePattern);
        // The reply action is added only where remote input is supported, matching the API level
        // required by createReplyAction.
        if (DeviceHelper.supportsRemoteInput())
            builder.addAction(createReplyAction(mThread.getId(), mThread));
        if (application.isFeatureEnabled()) {
            Notification notification = buildNotification(builder, mThread, false);
            // The thread id is the notification id, so a newer notification for the thread takes
            // the place of the older one.
            application.notifyWithChannel(mThread.getId(), notification, 2147483645);
        }
    }

    /**
     * Posts a generic notice under the app name for a hidden thread, showing no thread name,
     * sender or message text. Every hidden thread shares notificationId.
     */
    private void showHiddenThreadNotification(ThreadMessage mThread, ReengMessage message) {
        AppSettingsManager mPref = AppSettingsManager.getInstance(application);
        if (!mPref.isNotiEnabled()) return;
        String content = resources.getString(R.string.you_have_new_msg);
        // Reads the settings field, which onNewMessage sets before calling here.
        boolean isRingtone = settings.isRingtone();
        boolean isVibrate = settings.isVibrate();

        String threadName = resources.getString(R.string.app_name);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(threadName);
        bigStyle.bigText(content);
        NotificationCompat.Builder builder;
        String channelId = application.getChannelId(2147483638);
        builder = new NotificationCompat.Builder(application, channelId)
                .setSmallIcon(R.drawable.ic_message_notify)
                .setAutoCancel(true)
                .setLargeIcon(defaultThreadIcon)
                .setContentTitle(threadName)
                .setContentText(content)
                .setTicker(threadName + ": " + content)
                .setLights(Color.WHITE, 300, 1000)
                .setWhen(message.getTime())
                .setStyle(bigStyle)
                .setColor(resources.getColor(R.color.bg_mocha))
                .setSound(isRingtone ? settings.getNotiSoundUri() : null)
                .setVibrate(isVibrate ? vibratePattern : silentVibratePattern);
        if (application.isFeatureEnabled()) {
            //set content clicked
            Intent mIntent;
            // With a valid account a tap opens the home screen; otherwise it uses the package's
            // launch intent and clears the task, so the app starts from its entry screen.
            if (application.getAccountBusiness().isValidAccount()) {
                mIntent = new Intent(application, HomeActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                mIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            Random ran = new Random();
            // nextInt(100) + 1000 gives a request code from 1000 to 1099; for example 42 gives
            // 1042.
            int key = ran.nextInt(100) + 1000;
            PendingIntent pendingAction = PendingIntent.getActivity(application, key, mIntent, CollectionUtils.getPendingIntentFlags());
            builder.setContentIntent(pendingAction);

            Notification notification = builder.build();
            // This path does not go through buildNotification, so it sets the flags itself and has
            // no delete intent.
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            application.notifyWithChannel(notificationId, notification, 2147483638);
        }
    }

    /**
     * Shows a thread's newest pending messages as inbox lines, at most six. Callers only pass
     * lists of two or more, so get(size - 1) is always valid. The collapsed text and the timestamp
     * come from the last message, and the summary shows the unread count.
     */
    private void showInboxNotification(ThreadMessage mThread, ArrayList<ReengMessage> listMessage, Bitmap avatar) {
        AppSettingsManager mPref = AppSettingsManager.getInstance(application);
        if (!mPref.isNotiEnabled()) return;
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        String content;
        int numUnread = mThread.getNumOfUnreadMessage();
        int size = listMessage.size();
        int startIndex = 0;
        // Example: with 10 pending messages startIndex is 4, so the lines come from indexes 4 to
        // 9; with 4 pending it stays 0 and all four are shown.
        if (size > 6) startIndex = size - 6;
        ReengMessage message;
        for (int i = startIndex; i < size; i++) {
            message = listMessage.get(i);
            content = getMessageContent(mThread, message, true);
            inboxStyle.addLine(content);
        }
        boolean isRingtone = settings.isRingtone();
        boolean isVibrate = settings.isVibrate();
        message = listMessage.get(size - 1);
        content = getMessageContent(mThread, message, true);
        long time = listMessage.get(size - 1).getTime();
        String threadName = mThread.getThreadName();
        inboxStyle.setSummaryText(String.format(resources.getString(R.string.have_some_new_message), numUnread));
        NotificationCompat.Builder builder;
        String channelId = application.getChannelId(2147483645);
        builder = new NotificationCompat.Builder(application, channelId)
                .setSmallIcon(R.drawable.ic_message_notify)
                .setAutoCancel(true)
                .setLargeIcon(avatar)
                .setNumber(numUnread)
                .setContentTitle(threadName)
                .setContentText(content)
                .setLights(Color.WHITE, 300, 1000)
                .setWhen(time)
                .setStyle(inboxStyle)
                .setColor(resources.getColor(R.color.bg_mocha))
                .setSound(isRingtone ? settings.getNotiSoundUri() : null)
                .setVibrate(isVibrate ? vibratePattern : silentVibratePattern);
        if (DeviceHelper.supportsRemoteInput())
            builder.addAction(createReplyAction(mThread.getId(), mThread));
        if (application.isFeatureEnabled()) {
            Notification notification = buildNotification(builder, mThread, true);
            application.notifyWithChannel(mThread.getId(), notification, 2147483645);
        }
    }

    /**
     * Tells the user that sender reacted, titled with the app name rather than the thread name.
     * The display name is taken from, in order, a saved contact, stranger info, then the raw
     * number for type 1 threads or the thread name otherwise. Only if that name is empty is the
     * stranger phone list tried, and with no match there the raw number is kept.
     */
    private void showReactionNotification(ThreadMessage mThread, String sender, Bitmap avatar) {
        AppSettingsManager mPref = AppSettingsManager.getInstance(application);
        if (!mPref.isNotiEnabled()) return;
        Contact contact = application.getContactBusiness().getContact(sender);
        String name;
        if (contact != null) {
            name = contact.getName();
        } else {
            StrangerInfo mStrangerInfo = application.getContactBusiness().getStrangerInfo(sender);
            if (mStrangerInfo != null) {
                name = mStrangerInfo.getName();
            } else {
                if (mThread.getThreadType() == 1)
                    name = sender;
                else name = mThread.getThreadName();
            }
        }
        if (TextUtils.isEmpty(name)) {
            StrangerPhoneNumber mStranger = application.getMusicBusiness().findStrangerPhoneNumber(sender);
            if (mStranger != null) {
                sender = mStranger.getName();
            }
        } else {
            sender = name;
        }

        String contentReact = String.format(resources.getString(R.string.react_message), sender);

        boolean isRingtone = settings.isRingtone();
        boolean isVibrate = settings.isVibrate();

        String threadName = resources.getString(R.string.app_name);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(threadName);
        bigStyle.bigText(contentReact);
        NotificationCompat.Builder builder;
        String channelId = application.getChannelId(2147483645);
        builder = new NotificationCompat.Builder(application, channelId)
                .setSmallIcon(R.drawable.ic_message_notify)
                .setAutoCancel(true)
                .setLargeIcon(avatar)
                .setContentTitle(threadName)
                .setContentText(contentReact)
                .setNumber(0)
                .setTicker(threadName + ": " + contentReact)
                .setLights(Color.WHITE, 300, 1000)
                .setWhen(System.currentTimeMillis())
                .setStyle(bigStyle)
                .setColor(resources.getColor(R.color.bg_mocha))
                .setSound(isRingtone ? settings.getNotiSoundUri() : null)
                .setVibrate(isVibrate ? vibratePattern : silentVibratePattern);
        if (DeviceHelper.supportsRemoteInput())
            builder.addAction(createReplyAction(mThread.getId(), mThread));
        if (application.isFeatureEnabled()) {
            Notification notification = buildNotification(builder, mThread, false);
            // The thread id is the notification id here too, the same id the message notifications
            // use for this thread.
            application.notifyWithChannel(mThread.getId(), notification, 2147483645);
        }
    }

    /**
     * Returns a bitmap to show now and may start an asynchronous load whose callback calls
     * notifyForThread to repost with the real image. Type 0 threads look up a path by solo number.
     * Type 1 threads use the group avatar URL, or generate a composite when none is set. Type 2
     * threads ask the group business for a URL by server id.
     */
    private Bitmap getAvatarBitmap(ThreadMessage mThread) {
        int threadType = mThread.getThreadType();
        String avatarPath = null;
        AvatarManager avatarManager = application.getAvatarBusiness();
        // Kept in a local so the anonymous callbacks, which run later, can repost for this thread.
        ThreadMessage message = mThread;
        if (threadType == 0) {
            avatarPath = getSoloAvatarPath(avatarManager, mThread.getSoloNumber());
        } else if (threadType == 1) {
            if (TextUtils.isEmpty(mThread.getGroupAvatar())) {
                Logger.info(TAG, "gen avatar bitmap start");
                // Whatever the generator returns now is passed straight back, skipping the
                // default-icon fallback; the listener reposts through notifyForThread when the
                // composite is ready.
                Bitmap avatar = GroupAvatarGenerator.getInstance(application).getGroupAvatar(mThread, new GroupAvatarGenerator.OnAvatarReadyListener() {
                    @Override
                    public void onAvatarReady(Bitmap bitmap) {
                        Logger.info(getTag(), "onGetBitmapSuccess");
                        notifyForThread(message, bitmap);
                    }
                });
                Logger.info(TAG, "gen avatar bitmap done");
                return avatar;
            } else avatarPath = avatarManager.getGroupAvatarUrl(mThread, mThread.getGroupAvatar());
        } else if (threadType == 2) {
            avatarPath = application.getGroupBusiness().getAvatarUrl(mThread.getServerId());
        }
        // An empty path gives defaultAvatar for type 0 threads and defaultThreadIcon for the other
        // types.
        if (TextUtils.isEmpty(avatarPath)) {
            if (!TextUtils.isEmpty(avatarPath)) {
                try {
                    return BitmapFactory.decodeFile(avatarPath);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            // set avatar default
            else if (threadType == 0)
                return defaultAvatar;
        } else {
            // The cache is keyed by path and thread id; a hit is returned at once and no load
            // starts.
            Bitmap cachedAvatar = avatarManager.getCachedAvatar(avatarPath, mThread.getId());
            if (cachedAvatar != null) return cachedAvatar;
            avatarManager.loadAvatarUrl(avatarPath, new ImageLoader.BitmapCallback() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // The loaded bitmap is stored with the generator under the thread id before
                    // the notification is reposted.
                    GroupAvatarGenerator.getInstance(application).putBitmap(message.getId(), bitmap);
                    notifyForThread(message, bitmap);
                }

                @Override
                public void onLoadFailed(String idAvatar, GlideException e) {

                }
            }, avatarSize);
        }
        return defaultThreadIcon;
    }

    /**
     * Builds one line of notification text. Messages of type lixi get their own strings: for type
     * 1 threads they name the sender and the thread, for type 0 the thread, and other types fall
     * back to the generic content. For other messages, the sender's name is put in front in type 1
     * threads, for example "Name: hello".
     */
    private String getMessageContent(ThreadMessage mThread, ReengMessage message, boolean inMsgGroup) {
        String content;
        if (message.getMessageType() == MessageConstants.MessageType.lixi) {
            if (mThread.getThreadType() == 1) {
                content = String.format(resources.getString(R.string.notify_lixi_group_chat),
                        application.getMessageBusiness().getFriendNameOfGroup(message.getSender()), mThread.getThreadName());
            } else if (mThread.getThreadType() == 0) {
                content = String.format(resources.getString(R.string.notify_lixi_solo_chat), mThread.getThreadName());
            } else {
                content = application.getMessageBusiness().getContentOfMessage(message, resources, application);
            }
        } else {
            // In type 1 threads with inMsgGroup set, a tag that matches the user's own number
            // turns the whole line into a mention notice.
            if (inMsgGroup && mThread.getThreadType() == 1) {
                ArrayList<TagMocha> listTagContent = message.getListTagContent();
                if (listTagContent != null && !listTagContent.isEmpty()) {
                    for (TagMocha tag : listTagContent) {
                        // The user's number is fetched for each tag and must not be null, since
                        // equals is called on it.
                        String number = application.getAccountBusiness().getPhoneNumber();
                        if (number.equals(tag.getMsisdn())) {
                            content = String.format(resources.getString(R.string.mention_you_in_msg),
                                    application.getMessageBusiness().getFriendNameOfGroup(message.getSender()));
                            return content;
                        }
                    }
                }
            }
            // Messages of type notification get no sender prefix, and neither do threads that are
            // not type 1.
            if (mThread.getThreadType() == 1 && message.getMessageType() != MessageConstants.MessageType.notification) {
                content = application.getMessageBusiness().getFriendNameOfGroup(message.getSender()) + ": ";
            } else content = "";
            content += application.getMessageBusiness().getContentOfMessage(message, resources, application);
        }
        return content;
    }

    /**
     * Looks up an avatar URL for a number, trying a contact with an avatar id, then stranger info,
     * then the stranger phone record; returns null when none of these applies. Strangers of type
     * other_app_stranger use their stored path as it is, while the other sources go through
     * buildAvatarUrl at avatarSize.
     */
    private String getSoloAvatarPath(AvatarManager avatarManager, String idNumber) {
        String avatarUrl = null;
        Contact contact = application.getContactBusiness().getContact(idNumber);
        // A contact without an avatar id falls through to the stranger lookups.
        if (contact != null && contact.getAvatarId() != null)
            avatarUrl = avatarManager.buildAvatarUrl(contact.getAvatarPath(), idNumber, avatarSize);
        else {
            StrangerInfo strangerInfo = application.getContactBusiness().getStrangerInfo(idNumber);
            if (strangerInfo != null)
                avatarUrl = avatarManager.buildAvatarUrl(strangerInfo.getAvatarPath(), idNumber, avatarSize);
            else {
                StrangerPhoneNumber mStranger = application.getMusicBusiness().findStrangerPhoneNumber(idNumber);
                if (mStranger != null && mStranger.getStrangerType() == StrangerPhoneNumber.StrangerType.other_app_stranger) {
                    avatarUrl = mStranger.getAvatarPath();
                } else if (mStranger != null) {
                    avatarUrl = avatarManager.buildAvatarUrl(mStranger.getAvatarPath(), idNumber, avatarSize);
                }
            }
        }
        return avatarUrl;
    }

    /**
     * Double-checked lazy creation. The app argument is used only by the first call; later calls
     * return the existing instance.
     */
    public static MessageNotifier getInstance(ApplicationController app) {
        if (instance == null) {
            synchronized (MessageNotifier.class) {
                if (instance == null) {
                    instance = new MessageNotifier(app);
                }
            }
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    private NotificationCompat.Action createReplyAction(int idNotification, ThreadMessage message) {
        String replyLabel = resources.getString(R.string.reply);
        RemoteInput remoteInput = new RemoteInput.Builder(replyKey)
                .setLabel(replyLabel)
                .build();
        return new NotificationCompat.Action.Builder(R.drawable.ic_notif_reply,
                replyLabel, createReplyPendingIntent(idNotification, message))
                .addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(true)
                .build();
    }

    /**
     * Reads the typed reply from an intent sent by the reply action. Returns null where remote
     * input is not supported or the intent carries no remote input results.
     */
    public static CharSequence getReplyText(Intent intent) {
        if (DeviceHelper.supportsRemoteInput()) {
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            if (remoteInput != null) {
                return remoteInput.getCharSequence(replyKey);
            }
            return null;
        } else return null;
    }

    /**
     * Where direct reply is supported the reply goes to a broadcast receiver without opening the
     * app; otherwise the action opens the chat screen. Both branches use the thread id as the
     * request code.
     */
    private PendingIntent createReplyPendingIntent(int idNotification, ThreadMessage threadMessage) {
        Logger.debug(TAG, "ReplyNotificationReceiver getReplyPendingIntent: " + threadMessage.getId());
        if (DeviceHelper.supportsDirectReply()) {
            Intent intent = ReplyNotificationReceiver.createReplyIntent(application, idNotification,threadMessage.getId());
            return PendingIntent.getBroadcast(
                    application,
                    threadMessage.getId(),
                    intent,
                    CollectionUtils.getPendingIntentFlags()
            );
        } else {
            Intent intent = new Intent(application, ChatActivity.class);
            // The action keeps this PendingIntent apart from the tap intent in buildNotification,
            // which targets the same activity with the same request code; without it the two would
            // match and share extras.
            intent.setAction(replyActionName);
            intent.putExtra("id", threadMessage.getId());
            intent.putExtra("THREAD_IS_GROUP", threadMessage.getThreadType());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(
                    application,
                    threadMessage.getId(),
                    intent,
                    CollectionUtils.getPendingIntentFlags()
            );
        }
    }

    /**
     * True only when message preview is on in settings and the app lock manager allows previews.
     * It decides both the inbox style and whether message text appears. It reads the settings
     * field, which must already be set.
     */
    private boolean canShowInbox() {
        return settings.isPreviewMsg()
                && application.getAppLockManager().isPreviewEnabled();
    }

    /**
     * Cancels the notification of each pending thread but does not empty pendingMessages, so a
     * thread's next message still counts its earlier ones. The shared hidden-thread notification
     * is not cancelled here.
     */
    public void clearAll() {
        for (Map.Entry<ThreadMessage, ArrayList<ReengMessage>> entry : pendingMessages.entrySet()) {
            ThreadMessage thread = entry.getKey();
            application.cancelNotification(thread.getId());
        }
    }

    /**
     * Drops a thread's pending messages, so its next message starts a single-message notification.
     * When the feature is enabled it also cancels the thread's notification, and the shared hidden
     * notification too if the thread is hidden.
     */
    public void clearThread(ThreadMessage mThread) {
        if (null == mThread) return;
        pendingMessages.remove(mThread);
        if (application.isFeatureEnabled()) {
            application.cancelNotification(mThread.getId());

            if (mThread.getHiddenThread() == 1) {
                application.cancelNotification(notificationId);
            }
        }
    }

    /**
     * Does what clearThread does for each thread in the list, but leaves the shared hidden-thread
     * notification in place.
     */
    public void clearThreads(ArrayList<ThreadMessage> listThread) {
        if (null == listThread) return;
        for (ThreadMessage thread : listThread) {
            pendingMessages.remove(thread);
            if (application.isFeatureEnabled()) {
                application.cancelNotification(thread.getId());
            }
        }
    }

    /**
     * Only drops the pending list, and the posted notification stays visible; an unknown id does
     * nothing.
     */
    public void clearThreadById(int id) {
        ThreadMessage mThread = application.getMessageBusiness().findThreadByThreadId(id);
        if (null != mThread) {
            pendingMessages.remove(mThread);
        }
    }

    /**
     * Entry point for each incoming message. Checks run in order: null inputs, the thread now open
     * unless the action is join or create, type 1 threads when group notifications are off, type 0
     * threads whose solo number is muted, and threads whose server id is muted unless the message
     * tags the user. Hidden threads skip the pending list altogether.
     */
    public void onNewMessage(final ThreadMessage threadMessage, final ReengMessage message, MessagePacket.SubType action) {
        // Set before anything else because the show methods and canShowInbox read this field.
        settings = AppSettingsManager.getInstance(application);
        if (threadMessage == null || message == null) {
            return;
        }
        if (action != MessagePacket.SubType.join
                && action != MessagePacket.SubType.create) {
            // Messages for the thread now on screen are skipped, but join and create events still
            // notify.
            if (ThreadState.getCurrentThreadId() == threadMessage.getId())
                return;
        }
        if (threadMessage.getThreadType() == 1 && !settings.isMessageGroup()) {
            return;
        }
        if (threadMessage.getThreadType() == 0 &&
                settings.isInNoNotifList(threadMessage.getSoloNumber())) {
            return;
        }
        // a muted thread still notifies when the message tags the current user
        if (settings.isInNoNotifList(threadMessage.getServerId())) {
            ArrayList<TagMocha> listTagContent = message.getListTagContent();
            boolean isTagMe = false;
            if (listTagContent != null && !listTagContent.isEmpty()) {
                for (TagMocha tag : listTagContent) {
                    String myNumber = application.getAccountBusiness().getPhoneNumber();
                    if (myNumber.equals(tag.getMsisdn())) {
                        isTagMe = true;
                        break;
                    }
                }
            }
            if (isTagMe == false) {
                return;
            }
        }

        // Hidden threads get only the generic notice, and their messages are not added to the
        // pending list.
        if (threadMessage.getHiddenThread() == 1) {
            showHiddenThreadNotification(threadMessage, message);
            return;
        }
        ArrayList<ReengMessage> listMessage;
        boolean notifyPending = false;
        // The list in the map is changed in place, so put is needed only for a thread that is new.
        if (pendingMessages.containsKey(threadMessage)) {
            listMessage = pendingMessages.get(threadMessage);
            notifyPending = true;
        } else {
            listMessage = new ArrayList<>();
        }
        listMessage.add(message);
        if (!notifyPending)
            pendingMessages.put(threadMessage, listMessage);
        boolean isInbox = canShowInbox();
        // Example: a second pending message with preview on gives size 2 and an inbox of both;
        // with preview off the single style shows only the unread count, however many messages are
        // pending.
        if (listMessage.size() > 1
                && isInbox) {
            // The avatar is fetched first; if it arrives later, the callback reposts through
            // notifyForThread.
            Bitmap avatar = getAvatarBitmap(threadMessage);
            showInboxNotification(threadMessage, listMessage, avatar);
        } else {
            Bitmap avatar = getAvatarBitmap(threadMessage);
            showSingleMessage(threadMessage, message, avatar, isInbox);
        }
    }

    /**
     * Notifies about a reaction from idNumber on a thread, unless either input is missing or the
     * thread's server id is muted. Reactions never touch pendingMessages.
     */
    public void onReactionMessage(final ThreadMessage mThread, String idNumber) {
        settings = AppSettingsManager.getInstance(application);
        if (mThread == null || TextUtils.isEmpty(idNumber)) return;
        if (settings.isInNoNotifList(mThread.getServerId())) return;
        // If the avatar loads later, the callback calls notifyForThread, which reposts the
        // thread's pending message notification, not the reaction, and does nothing when nothing
        // is pending.
        Bitmap avatar = getAvatarBitmap(mThread);
        showReactionNotification(mThread, idNumber, avatar);
    }

    /**
     * Lets the anonymous listener in getAvatarBitmap log under the same tag as the rest of the
     * class.
     */
    static String getTag() {
        return TAG;
    }


}
