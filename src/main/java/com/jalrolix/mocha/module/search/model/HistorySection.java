/*
 * Search section holding past searches as one block; getItems and getHistories return the same
 * list, and the section counts as one item only when that list is non-empty.
 */
package com.jalrolix.mocha.module.search.model;

import c.f.b.log.CollectionUtils;

import java.util.ArrayList;

public class HistorySection extends SearchSection {
    private ArrayList<SearchHistory> histories;

    @Override
    public int itemCount() {
        return CollectionUtils.isNotEmpty(histories) ? 1 : 0;
    }

    public ArrayList<SearchHistory> getItems() {
        return histories;
    }

    public ArrayList<SearchHistory> getHistories() {
        return histories;
    }

    public void setHistories(ArrayList<SearchHistory> histories) {
        this.histories = histories;
    }
}
