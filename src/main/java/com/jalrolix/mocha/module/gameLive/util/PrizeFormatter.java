package com.jalrolix.mocha.module.gameLive.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Prize amounts as the game screens show them: thousands grouped with dots (1234567 is
 * "1.234.567").
 */
public final class PrizeFormatter {
    private PrizeFormatter() {
    }

    public static String format(long amount) {
        return NumberFormat.getNumberInstance(Locale.UK).format(amount).replace(',', '.');
    }
}
