// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): the editing surface. It draws its stickers in order over its background, selects
// the one under a tap, moves it by dragging, and replays undo/redo actions. No pinch, rotate or
// bring-to-front gestures. Written from the callers in activity/GuestBookEditorActivity and ui/guestbook.
package com.android.editor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.editor.sticker.utils.StickerAction;
import com.android.editor.sticker.utils.StickerState;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onOutsideClicked();

        void onBringToFront(Sticker sticker);

        void onDeleted(Sticker sticker);

        void onDoubleTapped(Sticker sticker);

        void onDragFinished(Sticker sticker);

        void onZoomFinished(Sticker sticker);

        void onRotateFinished(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        /** Before a sticker changes; layer is its index in the drawing order. */
        void onBeginChange(Sticker sticker, int layer);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    private Sticker currentSticker;
    private OnStickerOperationListener listener;
    private boolean locked;
    private float downX, downY;
    private PointF downPosition;
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
                borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public List<Sticker> getStickers() {
        return new ArrayList<>(stickers);
    }

    public boolean removeCurrentSticker() {
        if (currentSticker != null) {
            Sticker removed = currentSticker;
            stickers.remove(removed);
            currentSticker = null;
            if (listener != null) listener.onDeleted(removed);
            invalidate();
            return true;
        }
        return false;
    }

    public void clearAll() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    public void undoAction(StickerAction action) {
        Sticker sticker = action.getSticker();
        switch (action.getType()) {
            case ADD:
                stickers.remove(sticker);
                if (currentSticker == sticker) currentSticker = null;
                break;
            case DELETE:
                stickers.add(Math.min(Math.max(action.getBeforeState().getLayer(), 0), stickers.size()), sticker);
                break;
            case BRING_TO_TOP:
                stickers.remove(sticker);
                stickers.add(Math.min(Math.max(action.getBeforeState().getLayer(), 0), stickers.size()), sticker);
                break;
            default:
                apply(sticker, action.getBeforeState());
                break;
        }
        invalidate();
    }

    public void redoAction(StickerAction action) {
        Sticker sticker = action.getSticker();
        switch (action.getType()) {
            case ADD:
                stickers.add(sticker);
                break;
            case DELETE:
                stickers.remove(sticker);
                if (currentSticker == sticker) currentSticker = null;
                break;
            case BRING_TO_TOP:
                stickers.remove(sticker);
                stickers.add(sticker);
                break;
            default:
                apply(sticker, action.getAfterState());
                break;
        }
        invalidate();
    }

    private static void apply(Sticker sticker, StickerState state) {
        if (state == null) return;
        if (state.getPosition() != null) sticker.setPosition(state.getPosition());
        if (state.getWidth() != null) sticker.setWidth(state.getWidth());
        if (state.getHeight() != null) sticker.setHeight(state.getHeight());
        if (state.getRotation() != null) sticker.setRotation(state.getRotation());
        if (sticker instanceof TextSticker) {
            TextSticker text = (TextSticker) sticker;
            if (state.getText() != null) text.setText(state.getText());
            if (state.hasTextStyle()) {
                text.setFont(state.getFont(), com.android.editor.sticker.utils.StickerUtils.loadTypeface(state.getFont()));
                text.setColor(state.getColor());
                text.setBold(state.getBold());
                text.setItalic(state.getItalic());
                text.setUnderline(state.getUnderline());
            }
            text.refresh();
        }
    }

    /** The stickers are drawn over the view's children (the page background). */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked && stickers.contains(currentSticker)) {
            PointF p = currentSticker.getPosition();
            canvas.drawRect(p.x, p.y, p.x + currentSticker.getWidth(), p.y + currentSticker.getHeight(), borderPaint);
        }
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                currentSticker = findSticker(downX, downY);
                if (currentSticker == null) {
                    if (listener != null) listener.onOutsideClicked();
                } else {
                    downPosition = currentSticker.getPosition();
                    if (listener != null) listener.onBeginChange(currentSticker, stickers.indexOf(currentSticker));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker != null) {
                    moved = true;
                    currentSticker.setPosition(downPosition.x + event.getX() - downX, downPosition.y + event.getY() - downY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentSticker != null && listener != null) {
                    if (moved) {
                        listener.onDragFinished(currentSticker);
                    } else {
                        listener.onStickerClicked(currentSticker);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
