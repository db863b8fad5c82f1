/*
 * Holds one element placed on a guest book page as a plain mutable bean: its stacking layer, its
 * position and size as floats, its type, its rotation, a text with font and content, three style
 * settings, a link and a color. Every field is read and written only through its own getter and
 * setter. There are no checks, so a field keeps Java's default (0 for numbers, null for strings)
 * until it is set.
 */
package com.jalrolix.mocha.database.model.guestbook;

public class GuestBookElement {
    /**
     * Stacking value for the element, stored as given with no range check.
     */
    private int layer;
    private float x;
    private float y;
    private String type;
    /**
     * Rotation is a String rather than a number, so any parsing is left to the code that reads it.
     */
    private String rotation;
    private float width;
    private float height;
    private String text;
    private String font;
    private String content;
    /**
     * Bold, italic and underline are ints rather than booleans; each is stored and returned
     * unchanged and is 0 until set.
     */
    private int bold;
    private int italic;
    private int underline;
    private String url;
    private String color;

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRotation() {
        return rotation;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
