/*
 * Joins the action and change callbacks so one object serves both.
 */
package com.jalrolix.mocha.ui.v.callback;

public interface CombinedActionListener extends ItemActionListener, ItemChangeListener {
}
