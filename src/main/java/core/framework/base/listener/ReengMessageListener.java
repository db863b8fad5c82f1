package core.framework.base.listener;

import app.chat.ThreadMessageListener;

import com.jalrolix.mocha.database.model.ThreadMessage;

/**
 * A screen listing threads that follows their changes: a new outgoing message, a thread's state,
 * the number of unread threads, and (as a ThreadMessageListener) group configuration changes.
 */
public interface ReengMessageListener extends ThreadMessageListener {

    void onLoadMore();

    void onThreadMessageUpdated(ThreadMessage thread, int status);

    void onCountChanged(int count);
}
