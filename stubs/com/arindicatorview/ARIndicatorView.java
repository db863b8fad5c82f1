// Stand-in for the ARIndicatorView library (not served): a row of dots, one per page, the current one filled.
package com.arindicatorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ARIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;

    public ARIndicatorView(Context context) {
        this(context, null);
    }

    public ARIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (12 * getResources().getDisplayMetrics().density));
    }

    public void setNumberOfIndicators(int count) {
        this.count = count;
        if (selected >= count) selected = 0;
        invalidate();
    }

    /**
     * Follows a horizontal list: the dot of its first completely shown item is the current one
     * (with snapping, a page at a time).
     */
    public void attachTo(RecyclerView recyclerView, boolean snap) {
        if (snap && recyclerView.getOnFlingListener() == null) {
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                    int position = ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position >= 0 && position != selected) {
                        selected = position;
                        invalidate();
                    }
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) return;
        float radius = getHeight() / 3f;
        float gap = radius * 3;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.parseColor("#FD7286") : Color.parseColor("#D9D9D9"));
            canvas.drawCircle(start + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
