/*
 * Holds the member's account name, avatar and point balance with getters only; it is Serializable,
 * so it can be passed in an intent or bundle.
 */
package com.jalrolix.mocha.module.loyalty.models;

import java.io.Serializable;

/** The loyalty customer: account name, avatar and points. */
public class CustomerInfo implements Serializable {
    private String accountName;
    private String avatar;
    private long pointValue;

    public String getAccountName() {
        return accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getPointValue() {
        return pointValue;
    }
}
