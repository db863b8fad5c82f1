/*
 * Load lifecycle: a start signal, then completion tagged with a query.
 */
package app.chat;

public interface LoadListener {

    void onLoadStarted();

    void onLoadFinished(String query);
}
