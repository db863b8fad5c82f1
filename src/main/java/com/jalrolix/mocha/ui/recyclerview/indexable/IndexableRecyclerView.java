/*
 * Draws the section labels of a SectionIndexer as a strip along the right edge, on top of the
 * list, and turns touches in that strip into scrolls. draw and onTouchEvent both get the labels
 * through sections(), so both treat a missing indexer like an empty one and both do nothing while
 * the bar is hidden. Each setter calls invalidate so the change shows at once.
 */
package com.jalrolix.mocha.ui.recyclerview.indexable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list with an index bar at its right edge: the section letters of its section adapter; a touch
 * on a letter scrolls to that section. The bar can be hidden.
 */
public class IndexableRecyclerView extends RecyclerView {
    private SectionIndexer sectionIndexer;
    private boolean hideFastScroll;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;

    public IndexableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public IndexableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The strip is 20dp wide in pixels: at density 2 it is 40 px, and a touch with x past the
        // width minus 40 belongs to the bar.
        barWidth = 20 * density;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setHideFastScroll(boolean hide) {
        this.hideFastScroll = hide;
        invalidate();
    }

    /** The adapter that names the sections (its getSections are drawn in the bar). */
    public void setSectionAdapter(SectionIndexer indexer) {
        this.sectionIndexer = indexer;
        invalidate();
    }

    private Object[] sections() {
        return sectionIndexer == null || sectionIndexer.getSections() == null ? new Object[0] : sectionIndexer.getSections();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (hideFastScroll || sections.length == 0) {
            return;
        }
        // Each label gets an equal slice of the height. With 26 labels on a 1040 px view each
        // slice is 40 px, and label i has its baseline at 40i + 20 + half the text size, which
        // roughly centres it.
        float step = (float) getHeight() / sections.length;
        float x = getWidth() - barWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), x, step * i + step / 2 + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Object[] sections = sections();
        if (!hideFastScroll && sections.length > 0 && e.getX() > getWidth() - barWidth
                && (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE)) {
            // The touch height is mapped to a slice and clamped to the valid indexes. For example,
            // y = 500 with 26 labels on 1040 px gives 500*26/1040 = 12.5, which the cast turns
            // into 12.
            int section = Math.max(0, Math.min(sections.length - 1, (int) (e.getY() * sections.length / getHeight())));
            // sectionIndexer is non-null here because only it can yield a non-empty sections
            // array.
            int position = sectionIndexer.getPositionForSection(section);
            if (getLayoutManager() != null && position >= 0) {
                getLayoutManager().scrollToPosition(position);
            }
            // Down and move touches on the bar are consumed, so the list does not also scroll.
            // Other actions, such as up, go to the list.
            return true;
        }
        return super.onTouchEvent(e);
    }
}
