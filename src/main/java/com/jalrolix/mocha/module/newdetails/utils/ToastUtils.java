/*
 * Shows short toasts; showToast and showToastRes both end in show, which skips a null context and
 * null or empty text.
 */
package com.jalrolix.mocha.module.newdetails.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts; an empty text or a missing context shows nothing. */
public class ToastUtils {
    public static void show(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToastRes(Context context, int resId) {
        // The context is checked before getString, which would otherwise throw on null.
        if (context != null) show(context, context.getString(resId));
    }
}
