/*
 * Every hide call ends in hideKeyboard(View, Context), which closes the keyboard attached to that
 * view's window. Every show call ends in showKeyboard(Context, View), which focuses the view
 * before asking for the keyboard. setupHideKeyboard walks a view tree recursively and gives each
 * view a touch listener that calls hideKeyboard(Activity). The class keeps no state of its own;
 * putInt only writes a value into the app's private preferences.
 */
package com.jalrolix.mocha.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The soft keyboard: showing it on a field, hiding it, and hiding it when the user touches outside a text field.
 */
public final class KeyboardHelper {
    private KeyboardHelper() {
    }

    /**
     * Returns null for a null context, so each caller checks the manager before using it.
     */
    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // ---- hide

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view's window token is used, so the hide request still
        // targets this activity's window.
        if (focus == null) focus = activity.getWindow().getDecorView();
        hideKeyboard(focus, activity);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(View view) {
        if (view != null) hideKeyboard(view, view.getContext());
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(View view, Context context) {
        hideKeyboard(view, context);
    }

    public static void hideSoftKeyboardFromView(View view, Context context) {
        hideKeyboard(view, context);
    }

    /** Hides the keyboard and clears the focus of the screen's field (when the screen goes away). */
    public static void release(Activity activity) {
        hideKeyboard(activity);
        // Focus is cleared only after the hide request, which needs the focused view to find the
        // window.
        if (activity != null && activity.getCurrentFocus() != null) activity.getCurrentFocus().clearFocus();
    }

    // ---- show

    public static void showKeyboard(Context context, View view) {
        if (view == null) return;
        // The view is focused first because the input method shows the keyboard for the focused
        // view. SHOW_IMPLICIT marks the request as not coming from an explicit user action.
        view.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(View view, Context context) {
        showKeyboard(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void openKeyboard(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void focusAndShowSoftKeyboard(Context context, EditText editText) {
        if (editText == null) return;
        // Puts the caret after the existing text; for "abc" the selection is 3, so typing
        // continues at the end.
        editText.setSelection(editText.getText().length());
        showKeyboard(context, editText);
    }

    // ---- hide on touch outside a text field

    /** Every view under root but text fields hides the keyboard when touched. */
    @SuppressLint("ClickableViewAccessibility")
    public static void setupHideKeyboard(View root, final Activity activity) {
        if (root == null) return;
        // Text fields get no listener, so touching a field does not close the keyboard it opened.
        if (!(root instanceof EditText)) {
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity);
                    // Returning false leaves the touch unconsumed, so the view's own clicks and
                    // scrolling still happen.
                    return false;
                }
            });
        }
        // A RecyclerView gets the listener itself, but its rows are not walked.
        if (root instanceof ViewGroup && !(root instanceof androidx.recyclerview.widget.RecyclerView)) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupHideKeyboard(group.getChildAt(i), activity);
            }
        }
    }

    public static void setup(View root, Activity activity) {
        setupHideKeyboard(root, activity);
    }

    public static void setupHideKeyboardOnTouch(View root, Activity activity) {
        setupHideKeyboard(root, activity);
    }

    public static void setHideKeyboardOnTouch(View root, Activity activity) {
        setupHideKeyboard(root, activity);
    }

    public static void hideKeyboardOnTouchOutside(View root, Activity activity) {
        setupHideKeyboard(root, activity);
    }

    public static void setupRecyclerView(View recyclerView, Activity activity) {
        setupHideKeyboard(recyclerView, activity);
    }

    /** Keeps a keyboard measure (its height...) in the app's preferences. */
    public static void putInt(Context context, String key, int value) {
        // apply() writes in the background; the value goes into the private file named by
        // AppConstants.PREF_NAME.
        context.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
