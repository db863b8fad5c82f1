// Stand-in for the picker library (com.bruce.pickerview), written from its callers: the option picker's listener.
package com.bruce.pickerview.f.b_2;

/** Gets the option picked and its position. */
public interface OnOptionPickedListener {
    void onOptionPickCompleted(String selected, int position);
}
