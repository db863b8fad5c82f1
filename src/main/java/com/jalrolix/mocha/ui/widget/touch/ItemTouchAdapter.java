package com.jalrolix.mocha.ui.widget.touch;

/**
 * An adapter whose rows can be dragged to another place or swiped away.
 */
public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
