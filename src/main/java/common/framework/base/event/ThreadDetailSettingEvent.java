package common.framework.base.event;

import com.jalrolix.mocha.database.model.ReengMessage;

/**
 * Tells the thread settings screen that a message of a thread changed what it shows (an
 * encryption change, a block or contact change): the thread's id, the message and the kind of
 * change (1 encryption, 2 to 4 the one-to-one header).
 */
public class ThreadDetailSettingEvent {
    private final int threadId;
    private final ReengMessage message;
    private final int type;

    public ThreadDetailSettingEvent(int threadId, ReengMessage message, int type) {
        this.threadId = threadId;
        this.message = message;
        this.type = type;
    }

    public int getThreadId() {
        return threadId;
    }

    public ReengMessage getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
