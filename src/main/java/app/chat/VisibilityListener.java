/*
 * Visibility change with a reason code, plus hidden and shown callbacks.
 */
package app.chat;

public interface VisibilityListener {

    void onVisibilityChanged(boolean visible, int reason);

    void onHidden();

    void onShown();
}
