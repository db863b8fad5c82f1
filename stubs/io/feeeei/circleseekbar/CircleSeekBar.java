// Stand-in for the circleseekbar library (not served): a ring whose filled arc shows the progress out of 100.
package io.feeeei.circleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only draws: unlike the library's bar, it ignores touches and layout attributes, and its maximum
 * and colours cannot be changed.
 */
public class CircleSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int maxProcess = 100;
    private int curProcess;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        setMinimumWidth((int) (96 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (96 * getResources().getDisplayMetrics().density));
    }

    public void setCurProcess(int process) {
        curProcess = Math.max(0, Math.min(process, maxProcess));
        invalidate();
    }

    public int getCurProcess() {
        return curProcess;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FD7286"));
        canvas.drawArc(bounds, -90, 360f * curProcess / maxProcess, false, paint);
    }
}
