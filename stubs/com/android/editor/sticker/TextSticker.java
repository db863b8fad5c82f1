// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): a text sticker with its font, colour, bold/italic/underline flags (1 on, 0 off) and
// an optional background; refresh() measures it when no size was given.
package com.android.editor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final boolean fixedSize;
    private String text = "";
    private String font;
    private Typeface typeface = Typeface.DEFAULT;
    private int color = Color.BLACK;
    private int bold, italic, underline;
    private int textBackground;

    public TextSticker(Context context) {
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        fixedSize = false;
    }

    public TextSticker(Context context, int width, int height) {
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        setWidth(width);
        setHeight(height);
        fixedSize = true;
    }

    /** The text shown. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setContent(String content) {
        if (content != null) setText(content);
    }

    public void setTextStyle(String text, Typeface typeface, int bold, int italic, int underline) {
        if (text != null) setText(text);
        if (typeface != null) this.typeface = typeface;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font, Typeface typeface) {
        this.font = font;
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public int getItalic() {
        return italic;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public void setTextBackground(int textBackground) {
        this.textBackground = textBackground;
    }

    /** Applies the style to the paint; a sticker made without a size takes its text's size. */
    public void refresh() {
        int style = (bold == 1 ? Typeface.BOLD : 0) | (italic == 1 ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(typeface, style));
        paint.setUnderlineText(underline == 1);
        paint.setColor(color);
        if (!fixedSize) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            setWidth((int) Math.ceil(paint.measureText(text)) + 1);
            setHeight((int) Math.ceil(metrics.descent - metrics.ascent));
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        drawPlaced(canvas, new Runnable() {
            @Override
            public void run() {
                if (textBackground == 1) {
                    backgroundPaint.setColor(color == Color.WHITE ? Color.BLACK : Color.WHITE);
                    canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
                }
                canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
            }
        });
    }
}
