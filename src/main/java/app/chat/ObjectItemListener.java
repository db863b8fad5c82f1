/*
 * Check and uncheck callbacks, each with an Object and its position.
 */
package app.chat;

public interface ObjectItemListener {

    void onObjectChecked(Object item, int position);

    void onObjectUnchecked(Object item, int position);
}
