/*
 * Bean for a text and its font, which can be built empty or copied from another instance.
 */
package com.jalrolix.mocha.database.model.guestbook;

public class MemoryCommonInfo {

    public MemoryCommonInfo() {
    }

    /**
     * Copies text and font from other; a null other leaves both fields null instead of throwing.
     */
    public MemoryCommonInfo(MemoryCommonInfo other) {
        if (other != null) {
            this.text = other.text;
            this.font = other.font;
        }
    }
    private String text;
    private String font;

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
}
