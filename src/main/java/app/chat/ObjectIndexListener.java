/*
 * Remove and add callbacks, each with an Object and its position.
 */
package app.chat;

public interface ObjectIndexListener {

    void onObjectRemoved(Object item, int position);

    void onObjectAdded(Object item, int position);
}
