/*
 * One bind callback with an Object item and position; lambda-compatible.
 */
package app.chat;

public interface ObjectBindListener {

    void onObjectBound(Object item, int position);
}
