package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;

/** A data volume level that can be bought on top of a package (price 0: none chosen). */
public class DataPlus implements Serializable {
    private Long price;
    private Long volume;
    private boolean selected;

    public DataPlus(long price, long volume, boolean selected) {
        this.price = price;
        this.volume = volume;
        this.selected = selected;
    }

    public Long getPrice() {
        return price;
    }

    public Long getVolume() {
        return volume;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
