/*
 * Text submission with a toAll flag, and thread selection by index.
 */
package app.chat;

import com.jalrolix.mocha.database.model.ThreadMessage;

public interface ThreadMessageListener {

    void onTextSubmitted(String text, boolean toAll);

    void onThreadMessageSelected(ThreadMessage message, int index);
}
