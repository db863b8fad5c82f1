// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): what the text dialogs tell their host activity.
package com.android.editor.sticker.textutils;

import androidx.annotation.NonNull;

import com.android.editor.sticker.utils.StickerAction;

public interface TextEditorListener {
    void onDismissEditor();

    /** The text typed and confirmed; type is the action the dialog was opened for. */
    void onTextConfirmed(@NonNull String text, StickerAction.ActionType type);

    /** The selected text sticker's text, changed in place. */
    void onTextChanged(@NonNull String text);

    /** 1 to show a background behind the text, 0 for none. */
    void onTextBackgroundChanged(int isBackground);
}
