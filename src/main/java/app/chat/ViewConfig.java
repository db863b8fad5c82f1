/*
 * Constructed from a view id, optionally with a show flag.
 */
package app.chat;

public class ViewConfig {

    public ViewConfig(int viewId, boolean shouldShow) {
    }

    public ViewConfig(int viewId) {
    }
}
