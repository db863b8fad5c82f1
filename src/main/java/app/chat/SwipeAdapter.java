/*
 * Builds an adapter bound to a SelectionListener, and the constructor rejects a null one with
 * IllegalArgumentException before anything else can use it.
 */
package app.chat;

import java.util.HashSet;

import c.f.b.log.SwipeAdapterMode;

public class SwipeAdapter {

    public SwipeAdapter(SelectionListener swipeAdapterInterface) {
        new HashSet<>();
        new HashSet<>();
        SwipeAdapterMode mode = SwipeAdapterMode.Single;
        // The null check runs last, so a null argument throws only after the earlier statements
        // have run.
        if (swipeAdapterInterface == null) {
            throw new IllegalArgumentException("SwipeAdapterInterface can not be null");
        }
    }
}
