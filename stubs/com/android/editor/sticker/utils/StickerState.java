// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): a snapshot of a sticker; a field never set stays null and is left alone on replay.
package com.android.editor.sticker.utils;

import android.graphics.PointF;

public class StickerState {
    private PointF position;
    private Integer width;
    private Integer height;
    private Float rotation;
    private String text;
    private boolean textStyle;
    private String font;
    private int color, bold, italic, underline;
    private int layer = -1;

    public PointF getPosition() {
        return position;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextStyle(String font, int color, int bold, int italic, int underline) {
        this.textStyle = true;
        this.font = font;
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
    }

    public boolean hasTextStyle() {
        return textStyle;
    }

    public String getFont() {
        return font;
    }

    public int getColor() {
        return color;
    }

    public int getBold() {
        return bold;
    }

    public int getItalic() {
        return italic;
    }

    public int getUnderline() {
        return underline;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
