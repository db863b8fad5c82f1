package com.jalrolix.mocha.module.loyalty.models;

import java.util.List;

/** The member's points, by the date they expire. */
public class PointRedeem {
    private List<ListPoints> listPoints;

    public List<ListPoints> getListPoints() {
        return listPoints;
    }
}
