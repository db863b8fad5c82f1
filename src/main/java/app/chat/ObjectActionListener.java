/*
 * Edit, share and open callbacks, each with an item and position.
 */
package app.chat;

public interface ObjectActionListener {

    void onObjectEdited(Object item, int position);

    void onObjectShared(Object item, int position);

    void onObjectOpened(Object item, int position);
}
