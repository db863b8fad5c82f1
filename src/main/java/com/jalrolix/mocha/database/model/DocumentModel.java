/*
 * Serializable holder for one document's name, which stays null until setName is called.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class DocumentModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
