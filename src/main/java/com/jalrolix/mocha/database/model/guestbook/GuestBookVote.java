/*
 * Read-only Gson bean for one ranked book: its memory id, book name, owner name and vote total.
 */
package com.jalrolix.mocha.database.model.guestbook;

import com.google.gson.annotations.SerializedName;

/**
 * A book's place in the vote ranking.
 */
public class GuestBookVote {
    /**
     * Each field maps from the snake_case key in its annotation and has only a getter, so
     * deserialization is what fills it.
     */
    @SerializedName("id_memory")
    private String idMemory;
    @SerializedName("book_name")
    private String bookName;
    @SerializedName("owner_name")
    private String ownerName;
    @SerializedName("vote_total")
    private int totalVote;

    public String getIdMemory() {
        return idMemory;
    }

    public String getBookName() {
        return bookName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getTotalVote() {
        return totalVote;
    }
}
