/*
 * Rewrites an EditText's text after each change as its digits grouped with commas, whatever the
 * device locale.
 */
package com.jalrolix.mocha.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Keeps an amount field grouped by thousands while it is typed (12345 shows as 12,345). */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;
    private final DecimalFormat format = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US));

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every non-digit, old commas included, is dropped first: "1,2345" becomes "12345" and
        // then "12,345"; leading zeros vanish in the parse.
        String digits = s.toString().replaceAll("[^0-9]", "");
        // At most 18 digits are kept, and 18 digits always fit in a long; empty input stays empty.
        String formatted = digits.isEmpty() ? "" : format.format(Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits));
        if (!formatted.equals(s.toString())) {
            // Detached while setting the text so this edit does not re-enter afterTextChanged;
            // text that is already formatted skips the rewrite, which ends the loop.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
