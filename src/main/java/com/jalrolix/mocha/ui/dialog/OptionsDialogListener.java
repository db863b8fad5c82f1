package com.jalrolix.mocha.ui.dialog;

/**
 * The option picked in an OptionsDialog: its action tag and the item. The screens name the method
 * in several forms; the dialog calls each, and a listener overrides the one it uses.
 */
public interface OptionsDialogListener {
    default void onItemClick(int actionTag, Object item) {
    }

    default void onItemClicked(int actionTag, Object item) {
    }

    default void onOptionClick(int actionTag, Object item) {
    }

    default void onOptionSelected(int actionTag, Object item) {
    }
}
