/*
 * Search listener callbacks for choosing, removing or clearing stored search history entries, on
 * top of the generic item selection.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.search.model.SearchHistory;

public interface ContactSearchListener extends SearchListener {
    void onSearchHistorySelected(SearchHistory searchHistory);

    void onClearHistory();

    void onSearchHistoryRemoved(SearchHistory searchHistory);
}
