// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): one undoable edit of a sticker, with its state before and after.
package com.android.editor.sticker.utils;

import com.android.editor.sticker.Sticker;

public class StickerAction {
    public enum ActionType {ADD, DELETE, MOVE, SCALE, ROTATE, CHANGE_TEXT, CHANGE_TEXT_LAYER, BRING_TO_TOP}

    private Sticker sticker;
    private ActionType type;
    private StickerState beforeState;
    private StickerState afterState;

    public Sticker getSticker() {
        return sticker;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public StickerState getBeforeState() {
        return beforeState;
    }

    public void setBeforeState(StickerState beforeState) {
        this.beforeState = beforeState;
    }

    public StickerState getAfterState() {
        return afterState;
    }

    public void setAfterState(StickerState afterState) {
        this.afterState = afterState;
    }
}
