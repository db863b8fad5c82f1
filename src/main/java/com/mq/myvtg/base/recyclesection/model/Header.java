package com.mq.myvtg.base.recyclesection.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a sectioned list: its id and its rows; the row added last is marked isLast.
 */
public class Header {
    public int id;
    public final List<Item> items = new ArrayList<>();

    public Header(int id) {
        this.id = id;
    }

    public void addItem(Item item) {
        if (!items.isEmpty()) {
            items.get(items.size() - 1).isLast = false;
        }
        item.isLast = true;
        items.add(item);
    }
}
