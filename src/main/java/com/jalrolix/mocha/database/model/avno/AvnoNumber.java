/*
 * Holds one number as a string behind a single getter and setter.
 */
package com.jalrolix.mocha.database.model.avno;

public class AvnoNumber {
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
