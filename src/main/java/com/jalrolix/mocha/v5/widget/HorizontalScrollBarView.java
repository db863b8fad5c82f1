/*
 * Draws a rounded track with a thumb whose width and position come from a RecyclerView's
 * horizontal scroll metrics. A scroll listener attached by setRecyclerView updates them and
 * redraws.
 */
package com.jalrolix.mocha.v5.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A short track under a horizontal list whose thumb shows how far the list is scrolled.
 */
public class HorizontalScrollBarView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Thumb position from 0 at the start to 1 at the end; thumbShare is the thumb's width as a
     * share of the track, 0.3 until the first scroll event.
     */
    private float fraction;
    private float thumbShare = 0.3f;

    public HorizontalScrollBarView(Context context) {
        this(context, null);
    }

    public HorizontalScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.rgb(224, 224, 224));
        thumb.setColor(Color.rgb(10, 124, 216));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                int range = rv.computeHorizontalScrollRange();
                int extent = rv.computeHorizontalScrollExtent();
                int offset = rv.computeHorizontalScrollOffset();
                // For range 1000, extent 250 and offset 375, the share is 0.25 and the fraction is
                // 375 / 750 = 0.5. Content no wider than the view gives fraction 0, and a range of
                // 0 gives a full-width thumb.
                thumbShare = range > 0 ? Math.min(1f, extent / (float) range) : 1f;
                fraction = range > extent ? offset / (float) (range - extent) : 0f;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, track);
        float width = getWidth() * thumbShare;
        // Only the free space moves the thumb: at width 200 and share 0.25 the thumb is 50 px wide
        // and starts at 150 × 0.5 = 75.
        float left = (getWidth() - width) * fraction;
        rect.set(left, 0, left + width, getHeight());
        canvas.drawRoundRect(rect, radius, radius, thumb);
    }
}
