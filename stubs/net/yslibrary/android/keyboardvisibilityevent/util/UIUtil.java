// Stand-in for the keyboard-visibility library's keyboard helper (no served release), written from its callers: shows and hides the soft keyboard.
package net.yslibrary.android.keyboardvisibilityevent.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIUtil {
    /** Hides the soft keyboard that the view's window shows. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows the soft keyboard for the view. */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
