/*
 * Callback that receives a toggle's new on or off state.
 */
package com.jalrolix.mocha.ui.v.callback;

public interface SwitchListener {
  void onToggle(boolean isOn);
}
