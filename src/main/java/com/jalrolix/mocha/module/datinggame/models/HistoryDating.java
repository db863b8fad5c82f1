/*
 * Pairs the user's list of GiftHistory records with a list of YourMatch records in one
 * Serializable object.
 */
package com.jalrolix.mocha.module.datinggame.models;

import java.io.Serializable;
import java.util.List;

public class HistoryDating implements Serializable {
    private List<GiftHistory> myGift;
    private List<YourMatch> yourMatch;

    /**
     * Stores the list references as given, so later changes to those lists show through the
     * getters.
     */
    public HistoryDating(List<GiftHistory> myGift, List<YourMatch> yourMatch) {
        this.myGift = myGift;
        this.yourMatch = yourMatch;
    }

    public List<GiftHistory> getMyGift() {
        return myGift;
    }

    public List<YourMatch> getYourMatch() {
        return yourMatch;
    }

    public void setMyGift(List<GiftHistory> myGift) {
        this.myGift = myGift;
    }

    public void setYourMatch(List<YourMatch> yourMatch) {
        this.yourMatch = yourMatch;
    }
}
