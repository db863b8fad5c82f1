/*
 * One move callback with an Object and its new position.
 */
package app.chat;

public interface ObjectPositionListener {

    void onObjectMoved(Object item, int newPosition);
}
