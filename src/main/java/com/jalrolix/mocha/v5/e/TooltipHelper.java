/*
 * Builds a padded TextView in code, wraps it in a focusable PopupWindow and shows it at the given
 * window offsets; the returned popup lets the caller close it early.
 */
package com.jalrolix.mocha.v5.e;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A tooltip: the text in a small bubble at a point of the screen, closed by a touch outside it. */
public class TooltipHelper {
    private TooltipHelper() {
    }

    public static PopupWindow show(Activity activity, String text, float x, float y, View anchor) {
        TextView content = new TextView(activity);
        // 8 dp in pixels: at density 2.0 the padding is 16 px.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(0xE0263238);
        content.setText(text);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with setOutsideTouchable, a background lets a touch outside close the popup,
        // and a tap on the bubble closes it too.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        content.setOnClickListener(v -> popup.dismiss());
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, (int) x, (int) y);
        return popup;
    }
}
