/*
 * Search section holding two lists of result models, direct results and suggestions, set
 * independently.
 */
package com.jalrolix.mocha.module.search.model;

import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.module.keeng.model.SearchModel;

import java.util.ArrayList;

public class KeengSearchResult extends SearchSection {
    private ArrayList<SearchModel> searchResults;
    private ArrayList<SearchModel> suggestions;

    @Override
    public int itemCount() {
        // Both lists make up one block, so the count is 1 when either list has entries, e.g. empty
        // results with three suggestions still gives 1, and 0 only when both are null or empty.
        return CollectionUtils.isNotEmpty(searchResults) || CollectionUtils.isNotEmpty(suggestions) ? 1 : 0;
    }

    public ArrayList<SearchModel> getSearchResults() {
        return searchResults;
    }

    public ArrayList<SearchModel> getSuggestions() {
        return suggestions;
    }

    public void setSearchResults(ArrayList<SearchModel> searchResults) {
        this.searchResults = searchResults;
    }

    public void setSuggestions(ArrayList<SearchModel> suggestions) {
        this.suggestions = suggestions;
    }
}
