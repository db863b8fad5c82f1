package app.core.base.ui;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;

/** The row view that currently shows each message, by message id (a reused row moves over). */
public final class MessageViewRegistry {

    private static final SparseArray<WeakReference<View>> VIEWS = new SparseArray<>();

    private MessageViewRegistry() {
    }

    public static synchronized void register(int messageId, View view) {
        for (int i = VIEWS.size() - 1; i >= 0; i--) {
            if (VIEWS.valueAt(i).get() == view) {
                VIEWS.removeAt(i);
            }
        }
        VIEWS.put(messageId, new WeakReference<>(view));
    }

    /** The row view that shows the message now; null when none does. */
    public static synchronized View get(int messageId) {
        WeakReference<View> view = VIEWS.get(messageId);
        return view == null ? null : view.get();
    }
}
