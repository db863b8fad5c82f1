/*
 * A selectable line of text: the text comes from the constructor or the setter, and the selected
 * flag starts false and changes only through setSelected.
 */
package com.jalrolix.mocha.database.model;

public class StrangerConfideItem {
    private boolean selected;
    private String text;

    public StrangerConfideItem() {
    }

    public StrangerConfideItem(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
