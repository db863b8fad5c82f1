// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): finds the StickerView in an activity's window, for the style dialogs.
package com.android.editor.sticker.textutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.editor.sticker.StickerView;

final class TextStyleTarget {
    private TextStyleTarget() {
    }

    static StickerView find(Activity activity) {
        return activity == null ? null : find(activity.getWindow().getDecorView());
    }

    private static StickerView find(View view) {
        if (view instanceof StickerView) return (StickerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                StickerView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
