/*
 * Lets the user answer a chat message from its notification without opening the app.
 * createReplyIntent builds the intent that the notification's reply action sends back to this
 * receiver, carrying the notification id and thread id as int extras. onReceive pulls the typed
 * text out through MessageNotifier and hands it to a background task. That task waits until the
 * application's data is loaded and looks up the thread. Then, on the main thread, it sends the
 * text, marks the thread read and clears its notification.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.notification.MessageNotifier;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.TextMessage;

import java.lang.ref.WeakReference;

public class ReplyNotificationReceiver extends BroadcastReceiver {
    private static final String logTag = ReplyNotificationReceiver.class.getSimpleName();
    private static String threadIdExtra = "thread_id";
    private static String notificationIdExtra = "noticiation_id";

    static String getLogTag() {
        return logTag;
    }

    /**
     * onReceive checks for the action set here; intents with any other action are only logged.
     */
    public static Intent createReplyIntent(Context context, int notificationId, int threadId) {
        Intent intent = new Intent(context, ReplyNotificationReceiver.class);
        intent.setAction(MessageNotifier.replyActionName);
        intent.putExtra(notificationIdExtra, notificationId);
        intent.putExtra(threadIdExtra, threadId);

        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MessageNotifier.replyActionName.equals(intent.getAction())) {
            CharSequence message = MessageNotifier.getReplyText(intent);
            if (message != null) {
                // Missing extras fall back to 0 for the thread id and -1 for the notification id.
                int threadId = intent.getIntExtra(threadIdExtra, 0);
                int notificationId = intent.getIntExtra(notificationIdExtra, -1);

                Logger.debug(logTag, "onReceive: --- REPLY_ACTION: " + threadId + " notifyId: " + notificationId + " message: " + message);
                (new ReplyMessageTask((ApplicationController) context.getApplicationContext(), message.toString(), threadId)).
                        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Logger.debug(logTag, "onReceive: --- message null");
            }
        } else {
            Logger.debug(logTag, "onReceive: --- action: " + intent.getAction());
        }
    }

    /**
     * Holds the application only through a WeakReference. If it has been collected by the time
     * either phase runs, the task finishes without sending.
     */
    private class ReplyMessageTask extends AsyncTask<Void, Void, ThreadMessage> {
        private String replyText;
        private int notificationId;
        private WeakReference<ApplicationController> controllerRef;

        private ReplyMessageTask(ApplicationController controller, String replyText, int notificationId) {
            this.controllerRef = new WeakReference<>(controller);
            this.notificationId = notificationId;
            this.replyText = replyText;
        }

        /**
         * Threads are addressed by type: thread type 0 sends to the thread's solo number, and any
         * other type sends to its server id. An empty address stops the send with a warning. The
         * message is stored through insertNewMessageBeforeSend before sendXMPPMessage is called,
         * so it exists locally before delivery is attempted.
         */
        private void sendReply(ApplicationController applicationController, String replyText, ThreadMessage thread) {
            String myPhoneNumber = applicationController.getAccountBusiness().getPhoneNumber();
            String phoneNumber = "";
            if (thread.getThreadType() == 0) {
                phoneNumber = thread.getSoloNumber();
            } else {
                phoneNumber = thread.getServerId();
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                ReengMessage message = new TextMessage(thread, myPhoneNumber, phoneNumber, replyText);
                message.setChatMode(1);
                applicationController.getMessageBusiness().insertNewMessageBeforeSend(thread, thread.getThreadType(), message);
                message.setCState(-1);
                applicationController.getMessageBusiness().sendXMPPMessage(message, thread);
            } else {
                Logger.warn(getLogTag(), "send message receiver is null");
            }
        }

        @Override
        protected ThreadMessage doInBackground(Void... voids) {
            Logger.debug(logTag, "ReplyMessageAsyncTask: " + notificationId + " message: " + replyText);
            // Empty reply text, an invalid account or a collected application all yield null,
            // which onPostExecute treats as nothing to send.
            if (TextUtils.isEmpty(replyText)) {
                return null;
            }
            ThreadMessage thread = null;

            try {
                ApplicationController applicationController = controllerRef.get();
                if (applicationController != null) {
                    if (!applicationController.getAccountBusiness().isValidAccount()) {
                        return null;
                    }

                    // Blocks this pool thread, polling every 200 ms, until the application reports
                    // its data ready, so the thread lookup does not run against unloaded data. An
                    // interrupt is logged and polling continues.
                    while (!applicationController.isDataReady()) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException ie) {
                            Logger.error(getLogTag(), "Exception", ie);
                        }
                    }

                    thread = applicationController.getMessageBusiness().findThreadByThreadId(notificationId);
                }

            } catch (Exception e) {
                Logger.error(logTag, "Exception", e);
            }

            return thread;
        }

        @Override
        protected void onPostExecute(ThreadMessage threadMessage) {
            super.onPostExecute(threadMessage);
            ApplicationController applicationController = controllerRef.get();
            // Sending, marking read and clearing the notification happen here on the main thread,
            // after the background lookup has finished.
            if (threadMessage != null && applicationController != null) {
                Logger.debug(logTag, "ReplyMessageAsyncTask onPostExecute: " + threadMessage.getId() + " --- " + threadMessage.getThreadName());
                sendReply(applicationController, replyText, threadMessage);

                applicationController.getMessageBusiness().markAllMessageIsReadAndCheckSendSeen(threadMessage,
                        threadMessage.getAllMessages());
                MessageNotifier.getInstance(applicationController).clearThread(threadMessage);
            }
        }
    }

}
