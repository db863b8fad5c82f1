/*
 * Holds one ApplicationController for the life of the process. sendMessage asks the message
 * business to find or create the official thread and answers the listener synchronously on the
 * calling thread.
 */
package com.jalrolix.mocha.helper.guestbook;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ThreadListManager;
import com.jalrolix.mocha.database.model.ThreadMessage;

/** Opens the conversation of an official room (finding or creating its thread) for a message to be sent in it. */
public final class MessageSender {
    private static MessageSender instance;
    private final ApplicationController application;

    private MessageSender(ApplicationController application) {
        this.application = application;
    }

    public static synchronized MessageSender getInstance(ApplicationController application) {
        // Once created, the application passed to later calls is ignored.
        if (instance == null) instance = new MessageSender(application);
        return instance;
    }

    public void sendMessage(String serverId, String number, String name, int mode, ThreadListManager.MessageListener listener) {
        // The thread is found or created even when no listener is given.
        ThreadMessage thread = application.getMessageBusiness().findExistingOrCreateOfficerThread(serverId, name, number, mode);
        if (listener == null) return;
        if (thread != null) {
            listener.onMessageLoaded(thread);
        } else {
            // No thread is reported as error -1 together with the serverId that was asked for.
            listener.onMessageError(-1, serverId);
        }
    }
}
