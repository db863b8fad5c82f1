/*
 * Pairs a number with an int state; the empty constructor leaves null and 0.
 */
package com.jalrolix.mocha.database.model;

public class BlockContact {
    private String number;
    private int state;

    public BlockContact() {
    }

    public BlockContact(String number, int state) {
        this.number = number;
        this.state = state;
    }

}
