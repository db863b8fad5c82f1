package core.framework.base.state;

/**
 * The id of the chat thread that is open on screen, or -1 when none is.
 */
public final class ThreadState {

    private static volatile int currentThreadId = -1;

    private ThreadState() {
    }

    public static int getCurrentThreadId() {
        return currentThreadId;
    }

    public static void setCurrentThreadId(int threadId) {
        currentThreadId = threadId;
    }
}
