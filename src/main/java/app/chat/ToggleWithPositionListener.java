/*
 * One callback receiving a boolean and a position; lambda-compatible.
 */
package app.chat;

public interface ToggleWithPositionListener {

    void onToggled(boolean enabled, int position);
}
