/*
 * Callback told that the item at a position changed.
 */
package com.jalrolix.mocha.ui.v.callback;

public interface ItemChangeListener {
  void onItemChange(int position, Object item);
}
