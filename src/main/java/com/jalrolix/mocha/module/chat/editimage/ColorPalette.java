/*
 * Builds a horizontal row with one square view for each entry in COLORS and wires each square to
 * the callback. The constructor is private, so the static create is the only way to use the class.
 */
package com.jalrolix.mocha.module.chat.editimage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.function.IntConsumer;

/**
 * The colours the editor offers for the brush and for text: a row of swatches, a tap on one hands
 * its colour on.
 */
public final class ColorPalette {
    /**
     * This order is the left-to-right order of the swatches.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.MAGENTA, Color.CYAN};

    private ColorPalette() {
    }

    public static LinearLayout create(Context context, IntConsumer onColor) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The size is 36 density-independent pixels, so a screen with density 2.0 gets 72 px
        // squares with 12 px margins on every side.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        int margin = size / 6;
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            // Each lambda captures its own loop value, so every swatch reports its own colour.
            swatch.setOnClickListener(v -> onColor.accept(color));
            row.addView(swatch, params);
        }
        return row;
    }
}
