/*
 * Implements five SwipeLayout.SwipeListener callbacks with empty bodies, so a subclass or
 * anonymous instance overrides only the swipe events it needs. Position updates carry left and top
 * offsets, release carries x and y velocities, and the other three receive just the SwipeLayout.
 */
package app.chat;

import com.jalrolix.mocha.ui.SwipeLayout;

public class SwipeLayoutListenerAdapter implements SwipeLayout.SwipeListener {
    @Override
    public void onUpdate(SwipeLayout swipeLayout, int left, int top) {
    }

    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {
    }

    @Override
    public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity) {
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {
    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {
    }
}
