package com.jalrolix.mocha.ui.SwipyRefresh;

/**
 * Where a refresh was pulled from.
 */
public enum RefreshDirection {
    TOP,
    BOTTOM,
    BOTH
}
