/*
 * Search section of movie results shown as one block, counting one item if the list has entries
 * and zero when null or empty.
 */
package com.jalrolix.mocha.module.search.model;

import core.framework.base.media.model.Movie;
import c.f.b.log.CollectionUtils;

import java.util.ArrayList;

public class ItemSection extends SearchSection {
    private ArrayList<Movie> items;

    public ItemSection() {
    }

    @Override
    public int itemCount() {
        return CollectionUtils.isNotEmpty(items) ? 1 : 0;
    }

    public ArrayList<Movie> getItems() {
        return items;
    }

    public ItemSection(ArrayList<Movie> items) {
        this.items = items;
    }
}
