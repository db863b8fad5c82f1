/*
 * Drag, drop and swipe callbacks, each with an Object and its position.
 */
package app.chat;

public interface ObjectMoveListener {

    void onObjectDragged(Object item, int position);

    void onObjectDropped(Object item, int position);

    void onObjectSwiped(Object item, int position);
}
