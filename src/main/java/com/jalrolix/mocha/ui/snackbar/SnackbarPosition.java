package com.jalrolix.mocha.ui.snackbar;

/**
 * Where a CustomSnackbar shows: at the top or the bottom of its view.
 */
public enum SnackbarPosition {
    TOP,
    BOTTOM
}
