package com.jalrolix.mocha.module.loyalty.models;

/** Points the member holds that expire together: how many, and when (epoch millis). */
public class ListPoints {
    private double pointValue;
    private long pointExpireDate;

    public double getPointValue() {
        return pointValue;
    }

    public long getPointExpireDate() {
        return pointExpireDate;
    }
}
