/*
 * Gson bean for a sticker group: its id and its list of items.
 */
package com.jalrolix.mocha.database.model.guestbook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A group of stickers for guest book pages.
 */
public class GuestBookSticker {
    private int id;
    /**
     * Gson fills items from the JSON key lst_item, and there is no setter, so items stays null
     * unless that key is read.
     */
    @SerializedName("lst_item")
    private ArrayList<GuestBookStickerItem> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<GuestBookStickerItem> getItems() {
        return items;
    }
}
