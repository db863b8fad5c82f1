// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): one item on a StickerView, placed by its top-left corner, size and angle. Written
// from the callers in activity/GuestBookEditorActivity.
package com.android.editor.sticker;

import android.graphics.Canvas;
import android.graphics.PointF;

public abstract class Sticker {
    private final PointF position = new PointF();
    private int width;
    private int height;
    private float angle;

    public abstract void draw(Canvas canvas);

    public PointF getPosition() {
        return new PointF(position.x, position.y);
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setPosition(PointF point) {
        position.set(point.x, point.y);
    }

    public PointF getCenter() {
        return new PointF(position.x + width / 2f, position.y + height / 2f);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getAngle() {
        return angle;
    }

    public float getRotation() {
        return angle;
    }

    public void setRotation(float angle) {
        this.angle = angle;
    }

    /** Whether the point lies on the sticker (its unrotated box). */
    public boolean contains(float x, float y) {
        return x >= position.x && x <= position.x + width && y >= position.y && y <= position.y + height;
    }

    /** Draws the box's content at its place and angle. */
    protected void drawPlaced(Canvas canvas, Runnable content) {
        canvas.save();
        canvas.translate(position.x, position.y);
        canvas.rotate(angle, width / 2f, height / 2f);
        content.run();
        canvas.restore();
    }
}
