/*
 * Eight item events passing a bare Object with no position; EmptyObjectListener supplies empty
 * bodies for all eight, so handlers override just the events they need.
 */
package app.chat;

public interface ObjectListener {

    void onItemAdded(Object item);

    void onItemRemoved(Object item);

    void onItemChanged(Object item);

    void onItemMoved(Object item);

    void onItemSelected(Object item);

    void onItemClicked(Object item);

    void onItemLongClicked(Object item);

    void onItemDismissed(Object item);
}
