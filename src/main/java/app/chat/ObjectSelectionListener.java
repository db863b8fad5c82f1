/*
 * Select and deselect callbacks, each with an Object and its position.
 */
package app.chat;

public interface ObjectSelectionListener {

    void onObjectSelected(Object item, int position);

    void onObjectDeselected(Object item, int position);
}
