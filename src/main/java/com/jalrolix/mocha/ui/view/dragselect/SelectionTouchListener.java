package com.jalrolix.mocha.ui.view.dragselect;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection over a list: once startDragSelection is called (from a long press) the list's
 * touches are taken until the finger lifts, and every move reports the range from the first row to
 * the row under the finger.
 */
public class SelectionTouchListener implements RecyclerView.OnItemTouchListener {

    public interface SelectListener {
        void onSelectionStarted(int start);

        void onSelectionChanged(int start, int end);

        void onSelectionFinished(int end);
    }

    private SelectListener selectListener;
    private boolean active;
    private int startPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void startDragSelection(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        active = true;
        startPosition = position;
        lastPosition = position;
        if (selectListener != null) selectListener.onSelectionStarted(position);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        return active;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!active) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    lastPosition = position;
                    if (selectListener != null) {
                        selectListener.onSelectionChanged(Math.min(startPosition, position), Math.max(startPosition, position));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                if (selectListener != null) selectListener.onSelectionFinished(lastPosition);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
