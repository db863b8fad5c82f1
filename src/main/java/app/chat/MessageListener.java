/*
 * Eight message callbacks, each taking only the ReengMessage involved and covering click, long
 * press, reply, save, media, info, delete and share; with several abstract methods it cannot be a
 * lambda target.
 */
package app.chat;

import com.jalrolix.mocha.database.model.ReengMessage;

public interface MessageListener {
    void onMessageClicked(ReengMessage message);
    void onMessageLongPressed(ReengMessage message);
    void onMessageReplyClicked(ReengMessage message);
    void onMessageSaveClicked(ReengMessage message);
    void onMessageMediaClicked(ReengMessage message);
    void onMessageInfoClicked(ReengMessage message);
    void onMessageDeleteClicked(ReengMessage message);
    void onMessageShareClicked(ReengMessage message);
}
