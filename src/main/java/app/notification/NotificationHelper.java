/*
 * Routes new-message and thread updates to MessageNotifier and builds the ongoing call
 * notification itself. One instance is kept, bound to the ApplicationController taken from the
 * first context passed in. The call notification is posted, found and replaced under
 * CALL_NOTIFICATION_ID, so showCallNotification, updateCallNotification and
 * isShowingCallNotification all work on the same entry.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalrolix.mocha.activity.MochaCallActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.model.CallData;
import org.jivesoftware.smack.w.MessagePacket;

import java.util.List;

import c.f.b.log.CollectionUtils;

/**
 * The app's notifications: message notifications (drawn by MessageNotifier) and the ongoing
 * call notification, which opens the call screen.
 */
public class NotificationHelper {
    /** The id of the call notification (the call manager cancels it by this id). */
    public static final int CALL_NOTIFICATION_ID = 2147483634;
    private static NotificationHelper instance;

    private final ApplicationController application;

    private NotificationHelper(ApplicationController application) {
        this.application = application;
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        // The application context must be an ApplicationController, or the cast throws
        // ClassCastException.
        if (instance == null) instance = new NotificationHelper((ApplicationController) context.getApplicationContext());
        return instance;
    }

    /** A new message of a thread: its notification is drawn again with the message. */
    public void drawMessageNotification(ApplicationController app, ThreadMessage thread, int flags, ReengMessage message, MessagePacket.SubType action) {
        // Only thread, message and action reach MessageNotifier, which does all the drawing.
        MessageNotifier.getInstance(app).onNewMessage(thread, message, action);
    }

    /** Redraws a thread's notification with its last message, or clears it when nothing is unread. */
    public void updateThreadNotification(ApplicationController app, ThreadMessage thread) {
        List<ReengMessage> messages = thread.getAllMessages();
        // A thread with unread messages is redrawn with the last entry of getAllMessages and an
        // empty subtype. A zero unread count or an empty message list clears the thread instead.
        if (thread.getNumOfUnreadMessage() > 0 && messages != null && !messages.isEmpty()) {
            MessageNotifier.getInstance(app).onNewMessage(thread, messages.get(messages.size() - 1), MessagePacket.SubType.empty);
        } else {
            MessageNotifier.getInstance(app).clearThread(thread);
        }
    }

    /** Whether the call notification is on screen now. */
    public boolean isShowingCallNotification() {
        android.app.NotificationManager manager =
                (android.app.NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return false;
        // getActiveNotifications lists only notifications this app posted, so the id check cannot
        // match another app's notification.
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == CALL_NOTIFICATION_ID) return true;
        }
        return false;
    }

    /** The ongoing call notification with the peer's name; ringing until the call is started. */
    public void showCallNotification(ApplicationController app, String peerNumber, int notificationType,
                                     boolean callStarted, CallData data, boolean screenLocked) {
        String name = app.getMessageBusiness().getFriendName(peerNumber);
        // The friend's name is used when known, else the raw number; callStarted picks between the
        // in-call text and the calling text.
        String text = app.getString(callStarted ? R.string.call_notification_in_call : R.string.call_notification_calling,
                name == null ? peerNumber : name);
        Intent intent = new Intent(app, MochaCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the notification id as the request code, together with FLAG_UPDATE_CURRENT, means
        // every call reuses and refreshes one PendingIntent.
        PendingIntent open = PendingIntent.getActivity(app, CALL_NOTIFICATION_ID, intent, CollectionUtils.getPendingIntentFlags());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, app.getChannelId(CALL_NOTIFICATION_ID))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(app.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(open);
        // The full-screen intent, which can put the call screen over the lock screen, is only
        // added while the call is ringing on a locked screen.
        if (screenLocked && !callStarted) builder.setFullScreenIntent(open, true);
        // Without permission to post notifications, notify throws SecurityException; the call goes
        // on with no notification and a warning in the log.
        try {
            NotificationManagerCompat.from(app).notify(CALL_NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            c.f.b.log.Logger.warn("NotificationHelper", "no permission to notify");
        }
    }

    public void updateCallNotification(ApplicationController app, String peerNumber, int notificationType, boolean inCall) {
        // Passes no call data and screenLocked false, so an update never adds a full-screen
        // intent.
        showCallNotification(app, peerNumber, notificationType, inCall, null, false);
    }
}
