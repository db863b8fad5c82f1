/*
 * Two no-argument callbacks for reaching the top and the bottom.
 */
package app.chat;

public interface ScrollListener {

    void onScrollTop();

    void onScrollBottom();
}
