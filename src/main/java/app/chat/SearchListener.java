/*
 * A search request with query and filter, plus an on/off toggle.
 */
package app.chat;

public interface SearchListener {

    void onSearch(String query, String filter);

    void onSearchToggled(boolean enabled);
}
