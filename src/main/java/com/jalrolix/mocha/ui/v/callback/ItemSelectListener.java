/*
 * Callback told which item, at which position, was selected.
 */
package com.jalrolix.mocha.ui.v.callback;

public interface ItemSelectListener {
  void onItemSelect(int position, Object item);
}
