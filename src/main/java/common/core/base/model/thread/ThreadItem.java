package common.core.base.model.thread;

/**
 * A thread in the list of threads whose notifications are off, as kept in the settings and sent
 * to the server: the thread's key (server id of a group, number of a one-to-one thread), its
 * state (0 notifications on, 1 muted) and its kind (0 one-to-one, 1 group, 2 any other).
 */
public class ThreadItem {
    private String threadId;
    private int state;
    private int type;

    public ThreadItem(String threadId, int state, int type) {
        this.threadId = threadId;
        this.state = state;
        this.type = type;
    }

    public String getThreadId() {
        return threadId;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }
}
