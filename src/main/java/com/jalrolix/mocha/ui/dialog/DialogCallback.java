package com.jalrolix.mocha.ui.dialog;

/**
 * What a dialog hands its result to. The screens name the result method in several forms; each
 * form hands on to the next in a ring, so the one an implementation overrides receives the result
 * whichever form the dialog calls. A ring with no override stops after one round.
 */
public interface DialogCallback<T> {

    default void onConfirm(T data) {
        if (Ring.enter(this)) try { onPositive(data); } finally { Ring.exit(this); }
    }

    default void onPositive(T data) {
        if (Ring.enter(this)) try { onResult(data); } finally { Ring.exit(this); }
    }

    default void onResult(T data) {
        if (Ring.enter(this)) try { onClick(data); } finally { Ring.exit(this); }
    }

    default void onClick(T data) {
        if (Ring.enter(this)) try { onDialogResult(data); } finally { Ring.exit(this); }
    }

    default void onDialogResult(T data) {
        if (Ring.enter(this)) try { onConfirmed(data); } finally { Ring.exit(this); }
    }

    default void onConfirmed(T data) {
        if (Ring.enter(this)) try { onCallback(data); } finally { Ring.exit(this); }
    }

    default void onCallback(T data) {
        if (Ring.enter(this)) try { onItemSelected(data); } finally { Ring.exit(this); }
    }

    default void onItemSelected(T data) {
        if (Ring.enter(this)) try { onConfirm(data); } finally { Ring.exit(this); }
    }

    /** Counts, per callback, the forms passed through on this thread; eight make one round. */
    final class Ring {
        private static final ThreadLocal<java.util.IdentityHashMap<Object, int[]>> DEPTH =
                ThreadLocal.withInitial(java.util.IdentityHashMap::new);

        private Ring() {
        }

        static boolean enter(Object callback) {
            int[] depth = DEPTH.get().computeIfAbsent(callback, k -> new int[1]);
            if (depth[0] >= 8) return false;
            depth[0]++;
            return true;
        }

        static void exit(Object callback) {
            int[] depth = DEPTH.get().get(callback);
            if (depth != null && --depth[0] <= 0) DEPTH.get().remove(callback);
        }
    }
}
