/*
 * Every public method ends in showStyled, which moves to the main thread when needed and then
 * builds the Toast's view in code: white text on a rounded background whose colour follows the
 * style.
 */
package com.jalrolix.mocha.v5.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen: plain, or styled green for a success and red for an
 * error. May be called from any thread.
 */
public class ToastHelper {

    public enum ToastStyle {
        normal, done, error
    }

    private ToastHelper() {
    }

    public static void show(Context context, String message) {
        // show and showToast behave the same; both use the normal style with no offsets.
        showStyled(context, message, 0, 0, ToastStyle.normal);
    }

    public static void showToast(Context context, String message) {
        showStyled(context, message, 0, 0, ToastStyle.normal);
    }

    public static void showSuccess(Context context, String message) {
        showStyled(context, message, 0, 0, ToastStyle.done);
    }

    public static void showError(Context context, String message) {
        showStyled(context, message, 0, 0, ToastStyle.error);
    }

    /** xOffset and yOffset move the toast from its place at the bottom. */
    public static void showStyled(final Context context, final String message, final int xOffset, final int yOffset, final ToastStyle style) {
        // A null context or a null or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(message)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A Toast needs a Looper thread, so a call from any other thread re-posts itself to
            // the main thread with the same arguments.
            new Handler(Looper.getMainLooper()).post(() -> showStyled(context, message, xOffset, yOffset, style));
            return;
        }
        // The application context keeps the toast from holding on to an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        float density = app.getResources().getDisplayMetrics().density;
        TextView text = new TextView(app);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        // 14 sp, because setTextSize without a unit uses scaled pixels.
        text.setTextSize(14);
        int padH = (int) (16 * density), padV = (int) (10 * density);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(20 * density);
        background.setColor(style == ToastStyle.done ? 0xE02E7D32 : style == ToastStyle.error ? 0xE0C62828 : 0xE0323232);
        text.setBackground(background);
        Toast toast = new Toast(app);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The toast sits 64 dp above the bottom plus yOffset: at density 3.0 with yOffset 0 that
        // is 192 px.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset + (int) (64 * density));
        toast.show();
    }
}
