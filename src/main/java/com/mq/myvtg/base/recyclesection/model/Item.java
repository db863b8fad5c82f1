/*
 * Holds a list entry's numeric id, set by the constructor, and an isLast flag that starts false.
 */
package com.mq.myvtg.base.recyclesection.model;

public class Item {
    public int id = 0;
    public boolean isLast = false;
    public Item(int id) {
        this.id = id;
    }
}
