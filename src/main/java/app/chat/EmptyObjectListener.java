/*
 * All eight ObjectListener callbacks get empty bodies, so an instance that overrides nothing
 * receives every event and drops it; since the class is not abstract, it can also be created
 * directly as a do-nothing listener.
 */
package app.chat;

/**
 * No-op {@link ObjectListener} - extend and override only what you need.
 */
public class EmptyObjectListener implements ObjectListener {

    @Override public void onItemAdded(Object item)        {}
    @Override public void onItemRemoved(Object item)      {}
    @Override public void onItemChanged(Object item)      {}
    @Override public void onItemMoved(Object item)        {}
    @Override public void onItemSelected(Object item)     {}
    @Override public void onItemClicked(Object item)      {}
    @Override public void onItemLongClicked(Object item)  {}
    @Override public void onItemDismissed(Object item)    {}
}
