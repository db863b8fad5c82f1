/*
 * Serializable suggestion entry of a key, its shown label and an int type; the no-arg constructor
 * leaves key and label null and type 0.
 */
package com.jalrolix.mocha.module.search.model;

import java.io.Serializable;

public class SearchSuggestion implements Serializable {
    private String key;
    private String label;
    private int type;

    public SearchSuggestion() {
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public SearchSuggestion(String key, String label, int type) {

        this.key = key;
        this.label = label;
        this.type = type;
    }
}
