/*
 * Two no-argument callbacks for enabled and disabled states.
 */
package app.chat;

public interface StateListener {

    void onEnabled();

    void onDisabled();
}
