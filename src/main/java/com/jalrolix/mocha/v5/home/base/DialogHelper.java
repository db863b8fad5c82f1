/*
 * Final holder of one static helper that takes a dialog callback and a message.
 */
package com.jalrolix.mocha.v5.home.base;

public final class DialogHelper {

    public static void showMessage(BaseDialogFragment.DialogCallback callback, String message) {
    }
}
