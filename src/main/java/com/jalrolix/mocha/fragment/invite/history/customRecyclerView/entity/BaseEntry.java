package com.jalrolix.mocha.fragment.invite.history.customRecyclerView.entity;

/**
 * A row of a list with section headers: a header (its title) or an item (its data).
 */
public class BaseEntry<T> {
    public boolean isHeader;
    public String header;
    public T data;

    public BaseEntry(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public BaseEntry(T data) {
        this.isHeader = false;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public String getHeader() {
        return header;
    }
}
