/*
 * Maps integer values to x positions on a horizontal track padded by one thumb radius at each end,
 * and draws the gray track, the blue selected span and the two thumbs. Touches go the other way,
 * from x back to a value. On touch down it picks which thumb to drag; every event of the gesture
 * then moves that thumb through the clamping setters and reports the range. The setters keep
 * absoluteMin <= selectedMin <= selectedMax <= absoluteMax.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vtg.app.mynatcom.R;

/**
 * A bar with two thumbs that choose a range within rsb_absoluteMin..rsb_absoluteMax; the thumb
 * nearer a touch follows it, and the listener hears each change.
 */
public class RangeSeekBar extends View {
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint range = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int absoluteMin;
    private final int absoluteMax;
    private final float thumbRadius;
    private int selectedMin;
    private int selectedMax;
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        absoluteMin = a.getInt(R.styleable.RangeSeekBar_rsb_absoluteMin, 0);
        // Max is forced above min, so the value span used as a divisor is never zero.
        absoluteMax = Math.max(absoluteMin + 1, a.getInt(R.styleable.RangeSeekBar_rsb_absoluteMax, 100));
        a.recycle();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        line.setColor(Color.LTGRAY);
        line.setStrokeWidth(3 * density);
        range.setColor(Color.rgb(10, 124, 216));
        range.setStrokeWidth(3 * density);
        thumb.setColor(Color.rgb(10, 124, 216));
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(int value) {
        // Clamped between absoluteMin and the current max, so the min thumb cannot pass the max
        // thumb.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float toX(int value) {
        // e.g. width 200 px, radius 10 and range 0..100: usable is 180, so value 50 lands at x =
        // 100.
        float usable = getWidth() - 2 * thumbRadius;
        return thumbRadius + usable * (value - absoluteMin) / (absoluteMax - absoluteMin);
    }

    private int toValue(float x) {
        // Inverse of toX, with the ratio clamped to 0..1 so touches past either end give
        // absoluteMin or absoluteMax; x = 100 in the example gives 50. The floor of 1 avoids
        // dividing by zero before layout.
        float usable = Math.max(1, getWidth() - 2 * thumbRadius);
        float ratio = Math.max(0, Math.min(1, (x - thumbRadius) / usable));
        return Math.round(absoluteMin + ratio * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a height of three thumb radii, e.g. 60 px at density 2, within the parent's
        // limits.
        int height = Math.round(thumbRadius * 3);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, line);
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, range);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, thumb);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int value = toValue(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The nearer thumb wins, and a tie goes to the min thumb only if the touch is not
            // right of max: with both at 50, a touch at 70 drags max and a touch at 30 drags min.
            draggingMin = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax) && value <= selectedMax;
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (draggingMin) setSelectedMinValue(value);
        else setSelectedMaxValue(value);
        // Sent on every event, even when the values did not change.
        if (listener != null) listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
        return true;
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue);
    }
}
