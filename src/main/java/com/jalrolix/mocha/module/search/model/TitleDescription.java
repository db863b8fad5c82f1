/*
 * Serializable pair of a title and a description, carried when a suggestion is selected; both
 * start null and are set separately.
 */
package com.jalrolix.mocha.module.search.model;

import java.io.Serializable;

public class TitleDescription implements Serializable {
    private String title;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
