/*
 * One highlight callback with an Object and position; lambda-compatible.
 */
package app.chat;

public interface ObjectHighlightListener {

    void onObjectHighlighted(Object item, int position);
}
