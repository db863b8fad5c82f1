/*
 * Describes one selectable interest with an id, a label, an icon link read from the image_icon
 * key, and a selection flag that lists can toggle.
 */
package com.jalrolix.mocha.module.datinggame.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Interest implements Serializable {
    private int id;
    @SerializedName("image_icon")
    private String imageIcon;
    private String interest;
    private boolean isSelect;

    /**
     * New instances start unselected. The icon stays null until setImageIcon is called or Gson
     * fills it.
     */
    public Interest(int id, String interest) {
        this.isSelect = false;
        this.id = id;
        this.interest = interest;
    }

    /**
     * Toggles the flag, so an even number of calls leaves it unchanged.
     */
    public void changeSelect() { isSelect = !isSelect; }

    public int getId() {
        return id;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public String getInterest() {
        return interest;
    }

    public boolean getSelect() {
        return isSelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
