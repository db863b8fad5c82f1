/*
 * Read-only pair of a number and int state, set only by the constructor; the empty one leaves null
 * and 0.
 */
package com.jalrolix.mocha.database.model;

public class BlockNumber {
    private String number;
    private int state;

    public BlockNumber() {
    }

    public BlockNumber(String number, int state) {
        this.number = number;
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public int getState() {
        return state;
    }
}
