package com.jalrolix.mocha.v5.home.base;

/**
 * What a dialog callback does with an answer that it has no use for: a confirm dialog's callback
 * hands the text a dialog may send here, where it is dropped.
 */
public final class DialogCallbackDefaults {
    private DialogCallbackDefaults() {
    }

    public static void onInput(BaseDialogFragment.DialogCallback callback, String text) {
    }
}
