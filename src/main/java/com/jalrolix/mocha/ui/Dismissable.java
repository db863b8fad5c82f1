package com.jalrolix.mocha.ui;

/** Something on screen that can be closed by another view it opened. */
public interface Dismissable {
    void dismiss();
}
