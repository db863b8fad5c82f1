package com.jalrolix.mocha.ui.view.dragselect;

import java.util.HashSet;

/**
 * Turns a drag over a list into selection changes. In mode 1 the dragged rows take the opposite of
 * the first row's state; in mode 2 they are selected. Rows the drag leaves again get back the
 * state they had before the drag.
 */
public class SelectionHelper implements SelectionTouchListener.SelectListener {

    public interface SelectionCallback {
        boolean isSelected(int position);

        /** Rows visibleStart..visibleEnd get the state; visibleRangeSelected is false for rows restored. */
        void updateSelection(int visibleStart, int visibleEnd, boolean hasSelection, boolean visibleRangeSelected);

        HashSet<Integer> getSelection();
    }

    private final SelectionCallback callback;
    private int mode = 2;
    private HashSet<Integer> before = new HashSet<>();
    private boolean target;
    private int rangeStart = -1;
    private int rangeEnd = -1;

    public SelectionHelper(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onSelectionStarted(int start) {
        HashSet<Integer> selection = callback.getSelection();
        before = selection != null ? new HashSet<>(selection) : new HashSet<>();
        target = mode != 1 || !callback.isSelected(start);
        rangeStart = start;
        rangeEnd = start;
        callback.updateSelection(start, start, target, true);
    }

    @Override
    public void onSelectionChanged(int start, int end) {
        for (int i = rangeStart; i <= rangeEnd; i++) {
            if (i < start || i > end) callback.updateSelection(i, i, before.contains(i), false);
        }
        rangeStart = start;
        rangeEnd = end;
        callback.updateSelection(start, end, target, true);
    }

    @Override
    public void onSelectionFinished(int end) {
        rangeStart = -1;
        rangeEnd = -1;
    }
}
