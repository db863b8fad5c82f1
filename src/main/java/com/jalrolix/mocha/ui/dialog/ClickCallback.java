package com.jalrolix.mocha.ui.dialog;

/**
 * A dialog button's action. The positive button calls onClick; the negative one calls
 * onNegativeClick, which falls back to onClick for callbacks that only name that.
 */
public interface ClickCallback<T> {
    default void onClick(T data) {
    }

    default void onNegativeClick(T item) {
        onClick(item);
    }
}
