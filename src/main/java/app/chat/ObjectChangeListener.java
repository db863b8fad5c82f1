/*
 * Insert and update callbacks, each with an Object and its position.
 */
package app.chat;

public interface ObjectChangeListener {

    void onObjectInserted(Object item, int position);

    void onObjectUpdated(Object item, int position);
}
