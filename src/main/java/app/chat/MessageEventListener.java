/*
 * Eight message lifecycle events, from insert and update through delivery, read, seen, failure and
 * typing, each receiving only the affected ReengMessage.
 */
package app.chat;

import com.jalrolix.mocha.database.model.ReengMessage;

public interface MessageEventListener {

    void onMessageInserted(ReengMessage message);

    void onMessageUpdated(ReengMessage message);

    void onMessageRemoved(ReengMessage message);

    void onMessageRead(ReengMessage message);

    void onMessageDelivered(ReengMessage message);

    void onMessageFailed(ReengMessage message);

    void onMessageSeen(ReengMessage message);

    void onMessageTyping(ReengMessage message);
}
