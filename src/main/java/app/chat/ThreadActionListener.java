/*
 * Thread callbacks: name and title changes as strings, selection of a ThreadMessage, clear and
 * delete.
 */
package app.chat;

import com.jalrolix.mocha.database.model.ThreadMessage;

public interface ThreadActionListener {
    void onNameChanged(String name);

    void onThreadSelected(ThreadMessage message);

    void onThreadCleared();

    /**
     * Same signature as ChatScreenListener.onTitleChanged, so one method can serve both
     * interfaces.
     */
    void onTitleChanged(String name);

    void onThreadDeleted();
}
