/*
 * Receives a keyword's mixed-type result list, or notice that nothing was found.
 */
package com.jalrolix.mocha.module.search.listener;

import java.util.ArrayList;

public interface SearchCallback {
    void onSearchResult(String keyword, ArrayList<Object> results);


    void onSearchEmpty();
}
