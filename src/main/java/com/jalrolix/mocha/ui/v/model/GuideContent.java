package com.jalrolix.mocha.ui.v.model;

import java.io.Serializable;

/**
 * One guide article: its id, title and HTML content.
 */
public class GuideContent implements Serializable {
    private String id;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
