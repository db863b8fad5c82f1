package com.jalrolix.mocha.helper;

/** The states of a collapsing app bar, as its offset listener reports them. */
public class AppBarStateHelper {
    public enum AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }
}
