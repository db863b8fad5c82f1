/*
 * One no-argument refresh request callback; a lambda can implement it.
 */
package app.chat;

public interface RefreshListener {

    void onRefreshRequested();
}
