/*
 * Vertical wheel picker built on a ScrollView. The caller's strings are padded with offset empty
 * rows at each end and laid out as stacked TextViews, and the view is sized to show 1 + 2*offset
 * rows. Scrolling recolors the row nearest the middle. Lifting the finger starts a polling
 * runnable that waits for the scroll to stop, snaps to the nearest row and reports that row to the
 * WheelViewListener. The background is replaced by a drawable that marks the middle row. setOffset
 * must come before setItems, because the padding, the visible row count and the highlight bounds
 * all derive from offset.
 */
package com.jalrolix.mocha.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {
    public static final String TAG = WheelView.class.getSimpleName();
    // ADJUST
    int offset = 1; // / # of top and bottom items. total number of displaying
    // items = 1 + 2*offset.
    int selectedIndex = 1;
    /**
     * Polling interval in milliseconds for scrollChecker.
     */
    int scrollDelay = 50;
    /**
     * Top and bottom y of the middle row, cached on first use from itemHeight and offset. For
     * example, itemHeight 40 and offset 1 give 40 and 80.
     */
    int[] highlightBounds;
    /**
     * Height of one row in pixels, measured from the first row built; it is zero until then.
     */
    int itemHeight = 0;
    int visibleItemCount; // total number of displaying items = 1 + 2*offset.
    // List
    List<String> items;
    private WheelViewListener listener;
    int viewWidth;
    // Views
    private LinearLayout contentLayout;
    // Paint
    Paint highlightPaint;
    // Scroll checker
    int lastScrollY;
    // Runnable
    Runnable scrollChecker;
    // Context
    private Context context;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds one row. The first row built also fixes itemHeight and resizes both the inner layout
     * and this view to itemHeight * visibleItemCount, so 40 px rows with offset 1 make the wheel
     * 120 px tall. The cast requires this view to have LinearLayout.LayoutParams, that is, to sit
     * inside a LinearLayout.
     */
    private TextView createItemView(String item) {
        TextView itemView = new TextView(context);
        itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setSingleLine(true);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        itemView.setText(item);
        itemView.setGravity(Gravity.CENTER);
        int padding = dpToPx(7);
        itemView.setPadding(padding, padding, padding, padding);
        if (0 == itemHeight) {
            itemHeight = measureItemHeight(itemView);
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * visibleItemCount));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
            this.setLayoutParams(new LinearLayout.LayoutParams(lp.width, itemHeight * visibleItemCount));
        }

        return itemView;
    }

    /**
     * Rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    private int dpToPx(float dpValue) {
        Context context = this.context;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Measures with an unbounded width and a large at-most height so the row reports its natural
     * single-line height.
     */
    private int measureItemHeight(View view) {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    private void init(Context context) {
        this.context = context;
        this.setVerticalScrollBarEnabled(false);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(contentLayout);
        // init scroll checker
        scrollChecker = new Runnable() {
            @Override
            public void run() {
                // Compares the current scroll position with the value saved one poll earlier.
                // While they differ, it saves the new value and polls again after scrollDelay.
                int newY = getScrollY();
                if (lastScrollY - newY == 0) { // stopped
                    final int remainder = lastScrollY % itemHeight;
                    final int index = lastScrollY / itemHeight;
                    // Once stopped, the wheel snaps to the nearer row boundary. With itemHeight 40
                    // and offset 1, a stop at 110 gives remainder 30 and index 2; 30 is more than
                    // 20, so it scrolls to 120 and selects padded index 4. A stop at 90 gives
                    // remainder 10, so it scrolls back to 80 and selects padded index 3.
                    if (remainder == 0) {
                        selectedIndex = index + offset;
                        notifyItemSelected();
                    } else {
                        if (remainder > itemHeight / 2) {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder + itemHeight);
                                    selectedIndex = index + offset + 1;
                                    notifyItemSelected();
                                }
                            });
                        } else {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder);
                                    selectedIndex = index + offset;
                                    notifyItemSelected();
                                }
                            });
                        }

                    }
                } else {
                    lastScrollY = getScrollY();
                    postDelayed(scrollChecker, scrollDelay);
                }
            }
        };
    }

    private void buildItemViews() {
        // Must match the current offset before any row is created, since createItemView sizes the
        // views from it.
        visibleItemCount = offset * 2 + 1;
        contentLayout.removeAllViews();
        for (String item : items) {
            contentLayout.addView(createItemView(item));
        }
        // Colors the rows for an unscrolled wheel, which puts the first real item, at index
        // offset, in the middle.
        updateItemColors(0);
    }

    private List<String> getItems() {
        return items;
    }

    private int[] getHighlightBounds() {
        if (null == highlightBounds) {
            highlightBounds = new int[2];
            highlightBounds[0] = itemHeight * offset;
            highlightBounds[1] = itemHeight * (offset + 1);
        }
        return highlightBounds;
    }

    /**
     * Passes the padded index and its string, so the listener's index is offset higher than the
     * position in the caller's list.
     */
    private void notifyItemSelected() {
        if (null != listener) {
            listener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * Picks the row nearest the middle with the same rounding as scrollChecker, gives it the
     * highlight color and gives every other row the secondary color. For example, scrollY 70 with
     * itemHeight 40 and offset 1 gives remainder 30, which is past half, so row 3 is highlighted.
     */
    private void updateItemColors(int scrollY) {
        int nu = 0;
        int o = scrollY % itemHeight;
        int p = scrollY / itemHeight;
        if (0 == o) {
            nu = p + offset;
        } else {
            if (o > itemHeight / 2) {
                nu = p + offset + 1;
            } else {
                nu = p + offset;
            }
        }
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView itemView = (TextView) contentLayout.getChildAt(i);
            if (null == itemView) {
                return;
            }
            if (nu == i) {
                itemView.setTextColor(ContextCompat.getColor(getContext(), R.color.v5_bg_night_new_header));
            } else {
                itemView.setTextColor(ContextCompat.getColor(getContext(), R.color.live_stream_color_second));
            }
        }
    }

    @Override
    public void fling(int velocityY) {
        // Flings run at one third of the given velocity, so the wheel moves fewer rows per swipe.
        super.fling(velocityY / 3);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public WheelViewListener getOnWheelViewListener() {
        return listener;
    }

    public void setOnWheelViewListener(WheelViewListener onWheelViewListener) {
        this.listener = onWheelViewListener;
    }

    /**
     * Converts the padded index back to a position in the caller's list.
     */
    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    /**
     * Indexes the padded list directly with the padded index, so it returns the caller's string at
     * the selected position.
     */
    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    /**
     * Set the the specified scroll position
     * @param position
     */
    public void setSeletion(final int position) {
        // position is in the caller's list. Scrolling position rows down puts that item in the
        // middle because the offset empty rows sit above it. The scroll is posted to the view's
        // queue and does not notify the listener.
        selectedIndex = offset + position;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public void startScrollCheck() {
        lastScrollY = getScrollY();
        postDelayed(scrollChecker, scrollDelay);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateItemColors(t);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reinstalls the highlight background so that it is drawn across the new width.
        viewWidth = w;
        setBackgroundDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger lift starts polling; a fling that continues afterwards is followed until
        // it stops.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollCheck();
        }
        return super.onTouchEvent(ev);
    }

    // Background is the hightlignt stroke
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The drawable passed in is ignored, and the highlight is always installed. When no width
        // is known yet, the display width is used instead, which requires the context to be an
        // Activity.
        if (0 == viewWidth) {
            viewWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        }
        if (null == highlightPaint) {
            highlightPaint = new Paint();
            highlightPaint.setColor(ContextCompat.getColor(getContext(), R.color.line_timed_msg));
        }
        background = new Drawable() {
            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public void draw(Canvas canvas) {
                // From API 21, a rounded rectangle of radius 10 spanning 1/16 to 15/16 of the
                // width is drawn over the middle row's bounds. Older versions draw two lines at
                // its top and bottom bounds instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(viewWidth * 1 / 16, getHighlightBounds()[0], viewWidth * 15 / 16, getHighlightBounds()[1], 10, 10,
                            highlightPaint);
                } else {
                    canvas.drawLine(viewWidth * 1 / 16, getHighlightBounds()[0], viewWidth * 15 / 16, getHighlightBounds()[0], highlightPaint);
                    canvas.drawLine(viewWidth * 1 / 16, getHighlightBounds()[1], viewWidth * 15 / 16, getHighlightBounds()[1], highlightPaint);
                }
            }
        };
        super.setBackgroundDrawable(background);
    }

    public void setItems(List<String> list) {
        // Replaces the list rather than appending to it: the list is cleared before copying. With
        // offset 1, the input A, B becomes an empty row, A, B and an empty row.
        if (items == null) {
            items = new ArrayList<String>();
        }
        items.clear();
        items.addAll(list);
        // pad both ends with empty items so the first and last entries can reach the middle
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        buildItemViews();
    }

    public static abstract class WheelViewListener {
        public abstract void onItemSelected(int index, String item);
    }

}
