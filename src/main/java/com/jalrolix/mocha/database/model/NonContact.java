/*
 * Adds a jid number, an int state code and a name to what StrangerInfo holds; each setter stores
 * its value as given, unchecked.
 */
package com.jalrolix.mocha.database.model;

public class NonContact extends StrangerInfo {
    private String jidNumber;
    private int state;
    private String name;

    public String getJidNumber() {
        return jidNumber;
    }

    public void setJidNumber(String jidNumber) {
        this.jidNumber = jidNumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
