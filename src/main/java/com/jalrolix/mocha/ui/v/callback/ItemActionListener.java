/*
 * Callback given the position and item a user acted on.
 */
package com.jalrolix.mocha.ui.v.callback;

public interface ItemActionListener {
  void onItemAction(int position, Object item);
}
