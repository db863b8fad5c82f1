/*
 * Holds one points gift as a Serializable value, passed in a Bundle under user_upoint. The
 * receiver's name and number, the amount and the note are set only through the constructor.
 * currentUpoint and transDate have setters and are filled in once the gift has gone through.
 */
package com.jalrolix.mocha.module.u_point.model;

import java.io.Serializable;

/** A points gift: to whom (name, number), how many, the note; after it, the giver's points and the date. */
public class UpointInfo implements Serializable {
    private String name;
    private String phoneNumber;
    private long amount;
    private String note;
    /**
     * Kept as text, not as a number; UpointActivity puts it into its success toast as it is.
     */
    private String currentUpoint;
    private String transDate;

    public UpointInfo(String name, String phoneNumber, long amount, String note) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.amount = amount;
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }

    public String getCurrentUpoint() {
        return currentUpoint;
    }

    public void setCurrentUpoint(String currentUpoint) {
        this.currentUpoint = currentUpoint;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }
}
